/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.sshd;

import com.maverick.sshd.platform.KeyboardInteractiveProvider;
import com.maverick.sshd.platform.PasswordChangeException;

/** Keyboard-interactive dialogue asking one password, accepted when any provider accepts it. */
public class PasswordKeyboardInteractiveProvider implements KeyboardInteractiveProvider {
  private final PasswordAuthenticationProvider[] providers;
  private final Connection con;

  public PasswordKeyboardInteractiveProvider(PasswordAuthenticationProvider[] providers, Connection con) {
    this.providers = providers;
    this.con = con;
  }

  @Override
  public boolean verifyResponse(String username, String response) {
    for (PasswordAuthenticationProvider p : providers) {
      try {
        if (p.verifyPassword(con, username, response)) {
          return true;
        }
      } catch (PasswordChangeException | RuntimeException e) {
        // refused by this provider
      }
    }
    return false;
  }
}
