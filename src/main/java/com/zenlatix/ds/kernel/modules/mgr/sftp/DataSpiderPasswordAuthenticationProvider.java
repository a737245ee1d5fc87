/*
 * Password authentication for SFTP logins that hands the credential check to a new
 * FtpUserAuthenticator built from the stored user, file and session manager references, and
 * refuses client password changes. It is used directly for password login and, wrapped, for
 * keyboard-interactive login.
 */
package com.zenlatix.ds.kernel.modules.mgr.sftp;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.maverick.sshd.Connection;
import com.maverick.sshd.PasswordAuthenticationProvider;
import com.maverick.sshd.platform.PasswordChangeException;

class DataSpiderPasswordAuthenticationProvider extends PasswordAuthenticationProvider {

  /*
   * variables.
   */
  private final UserManager userManager;
  private final FileManager fileManager;
  private final DataSpiderSessionManager sessionManager;

  /*
   * constructors.
   */
  DataSpiderPasswordAuthenticationProvider(UserManager userManager, FileManager fileManager, DataSpiderSessionManager sessionManager) {
    super();
    this.userManager = userManager;
    this.fileManager = fileManager;
    this.sessionManager = sessionManager;
  }

  // ================================================================================================================
  // Override methods.
  // ================================================================================================================

  @Override
  public boolean changePassword(Connection con,
                                String username,
                                String oldpassword,
                                String newpassword) throws PasswordChangeException {
    // A client password-change request always ends in this unchecked exception, never in a false
    // result or a PasswordChangeException.
    throw new UnsupportedOperationException("Cannot change the password.");
  }

  @Override
  public boolean verifyPassword(Connection con, String userName, String password) throws PasswordChangeException {
    // A fresh authenticator is made for each attempt, so nothing is kept between logins.
    FtpUserAuthenticator authenticator = new FtpUserAuthenticator(this.userManager, this.fileManager, this.sessionManager);
    authenticator.authenticate(userName, password);

    // Reached only when authenticate returns normally, so a rejected login can only show up as an
    // exception thrown from that call; any value it returns is not looked at.
    return true;
  }

}
