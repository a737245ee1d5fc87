/*
 * Offers keyboard-interactive SSH login by reusing password checking. For each connection it wraps
 * a fresh DataSpiderPasswordAuthenticationProvider in the library's
 * PasswordKeyboardInteractiveProvider, so answers typed at the interactive prompt take the same
 * FtpUserAuthenticator path as plain password login. The three manager references are only carried
 * through to that password provider.
 */
package com.zenlatix.ds.kernel.modules.mgr.sftp;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.maverick.sshd.Connection;
import com.maverick.sshd.KeyboardInteractiveAuthenticationProvider;
import com.maverick.sshd.PasswordAuthenticationProvider;
import com.maverick.sshd.PasswordKeyboardInteractiveProvider;
import com.maverick.sshd.platform.KeyboardInteractiveProvider;

class DataSpiderKeyboardInteractiveAuthenticationProvider implements KeyboardInteractiveAuthenticationProvider {

  /*
   * variables.
   */
  private final UserManager userManager;
  private final FileManager fileManager;
  private final DataSpiderSessionManager sessionManager;

  /*
   * constructors.
   */
  DataSpiderKeyboardInteractiveAuthenticationProvider(UserManager userManager, FileManager fileManager, DataSpiderSessionManager sessionManager) {
    this.userManager = userManager;
    this.fileManager = fileManager;
    this.sessionManager = sessionManager;
  }

  // ================================================================================================================
  // Override methods.
  // ================================================================================================================

  @Override
  public KeyboardInteractiveProvider createInstance(Connection con) {
    // A one-element array, so the password provider is the only checker consulted; a new one is
    // built for every connection rather than shared.
    PasswordAuthenticationProvider[] providers = new PasswordAuthenticationProvider[] {
        new DataSpiderPasswordAuthenticationProvider(this.userManager, this.fileManager, this.sessionManager)
    };
    return new PasswordKeyboardInteractiveProvider(providers, con);
  }
}
