/*
 * Public-key authentication that first checks, through FtpUserAuthenticator, that the connecting
 * user is known, and then leaves the key decision to the library's authorized-keys check.
 */
package com.zenlatix.ds.kernel.modules.mgr.sftp;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.maverick.ssh.components.SshPublicKey;
import com.maverick.sshd.Connection;
import com.maverick.sshd.auth.AuthorizedKeysPublicKeyAuthenticationProvider;

class DataSpiderPublicKeyAuthenticationProvider extends AuthorizedKeysPublicKeyAuthenticationProvider {

  /*
   * variables.
   */
  private final UserManager userManager;
  private final FileManager fileManager;
  private final DataSpiderSessionManager sessionManager;

  /*
   * constructors.
   */
  DataSpiderPublicKeyAuthenticationProvider(UserManager userManager, FileManager fileManager, DataSpiderSessionManager sessionManager) {
    this.userManager = userManager;
    this.fileManager = fileManager;
    this.sessionManager = sessionManager;
  }

  @Override
  public boolean isAuthorizedKey(SshPublicKey key, Connection con) {
    FtpUserAuthenticator authenticator = new FtpUserAuthenticator(this.userManager, this.fileManager, this.sessionManager);
    // Only the connection's username is checked here. The key itself is first used in the
    // superclass call, so this step can change the outcome only by throwing.
    authenticator.checkUserExists(con.getUsername());

    return super.isAuthorizedKey(key, con);
  }

}
