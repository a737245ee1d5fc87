/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.sshd.auth;

import com.maverick.sshd.AuthenticationMechanismFactory;
import com.maverick.sshd.Authenticator;

import java.util.ArrayList;
import java.util.List;

/** Keeps the providers in the order they were added. */
public class DefaultAuthenticationMechanismFactory implements AuthenticationMechanismFactory {
  private final List<Authenticator> providers = new ArrayList<>();

  @Override
  public void addProvider(Authenticator provider) {
    providers.add(provider);
  }

  @Override
  public List<Authenticator> getProviders() {
    return providers;
  }
}
