/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.sshd;

import com.maverick.sshd.platform.KeyboardInteractiveProvider;

/** Hands out a keyboard-interactive dialogue per connection. */
public interface KeyboardInteractiveAuthenticationProvider extends Authenticator {
  KeyboardInteractiveProvider createInstance(Connection con);
}
