/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.sshd;

import java.util.List;

/** The authentication providers a server offers. */
public interface AuthenticationMechanismFactory {
  void addProvider(Authenticator provider);

  List<Authenticator> getProviders();
}
