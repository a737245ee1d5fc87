/*
 * Stand-in for the commercial Maverick Legacy SSHD API (no public registry serves it): only the
 * members the SFTP manager calls, doing the work through Apache MINA SSHD.
 */
package com.maverick.sshd;

import com.maverick.sshd.platform.PasswordChangeException;

/** Checks a user's password. */
public abstract class PasswordAuthenticationProvider implements Authenticator {
  public abstract boolean verifyPassword(Connection con, String username, String password) throws PasswordChangeException;

  public abstract boolean changePassword(Connection con, String username, String oldpassword, String newpassword)
      throws PasswordChangeException;
}
