/*
 * Creates the SFTP server's authenticators for password, keyboard-interactive and public-key
 * login. The constructor resolves the user, file and session manager modules from the module
 * context once. Each factory method then hands those same three references to a newly built
 * provider, so all providers share the managers.
 */
package com.zenlatix.ds.kernel.modules.mgr.sftp;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.maverick.sshd.Authenticator;

class AuthenticationProviderFactory {

  /*
   * variables.
   */
  private final UserManager userManager;
  private final FileManager fileManager;
  private final DataSpiderSessionManager sessionManager;

  /*
   * constructors.
   */
  public AuthenticationProviderFactory(ModuleContext context) throws ModuleNotFoundException {
    // A ModuleNotFoundException from any of these lookups propagates out of the constructor, so no
    // factory exists with only some managers set.
    userManager = context.getModuleProxy(UserManager.class);
    fileManager = context.getModuleProxy(FileManager.class);
    sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
  }

  // ================================================================================================================
  // Factory methods.
  // ================================================================================================================

  Authenticator createPasswordAuthenticationProvider() {
    return new DataSpiderPasswordAuthenticationProvider(this.userManager, this.fileManager, this.sessionManager);
  }

  /**
   * Each call builds a new provider rather than reusing one, so a caller that needs a single
   * shared instance must keep the result.
   */
  Authenticator createKeyboardInteractiveAuthenticationProvider() {
    return new DataSpiderKeyboardInteractiveAuthenticationProvider(this.userManager, this.fileManager, this.sessionManager);
  }

  Authenticator createPublicKeyAuthenticationProvider() {
    return new DataSpiderPublicKeyAuthenticationProvider(this.userManager, this.fileManager, this.sessionManager);
  }

}
