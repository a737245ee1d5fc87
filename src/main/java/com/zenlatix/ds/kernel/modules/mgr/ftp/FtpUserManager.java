/*
 * Backs Apache FtpServer logins with the kernel's UserManager. authenticate checks the password,
 * then the FTP/SFTP capability. On success it builds a new BaseUser, as getUserByName also does,
 * with its home folder at ftpDir/name, which createUser creates if it is absent. Lookups go
 * through getUserFor, where NoSuchUserException means the user does not exist.
 */
package com.zenlatix.ds.kernel.modules.mgr.ftp;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.NoSuchUserException;
import com.zenlatix.ds.common.auth.UserCapability;
import com.zenlatix.ds.common.kernel.modules.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.ftplet.Authentication;
import org.apache.ftpserver.ftplet.AuthenticationFailedException;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.User;
import org.apache.ftpserver.usermanager.AnonymousAuthentication;
import org.apache.ftpserver.usermanager.UsernamePasswordAuthentication;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.TransferRatePermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * FTP users are the server's users holding the FTP/SFTP capability; each works in its own folder
 * under the FTP folder. The user list is read-only here.
 */
class FtpUserManager implements org.apache.ftpserver.ftplet.UserManager {

  /**
   * Anonymous sessions all share the home folder ftpDir/anonymous.
   */
  private static final String ANONYMOUS = "anonymous";

  private final UserManager userManager;
  private final String ftpDir;
  private final int idleTimeout;

  FtpUserManager(UserManager userManager, String ftpDir, int idleTimeout) {
    this.userManager = userManager;
    this.ftpDir = ftpDir;
    this.idleTimeout = idleTimeout;
  }

  static boolean isFtpUser(DSUser user) {
    return user.hasCapability(UserCapability.FTP_SFTP);
  }

  @Override
  public User authenticate(Authentication auth) throws AuthenticationFailedException {
    // No check is made here. Whether anonymous logins are allowed at all, and how many, is set in
    // the connection configuration that DataSpiderFtpManagerImpl builds.
    if (auth instanceof AnonymousAuthentication) {
      return createUser(ANONYMOUS, false);
    }
    if (!(auth instanceof UsernamePasswordAuthentication)) {
      throw new AuthenticationFailedException(Messages.getString("FtpUserManager.error.unsupported.authentication"));
    }
    UsernamePasswordAuthentication upa = (UsernamePasswordAuthentication) auth;
    String name = upa.getUsername();
    // A null password is treated as empty, so toCharArray never runs on null.
    String password = upa.getPassword() == null ? "" : upa.getPassword();
    try {
      // A null or empty name fails before any lookup, and the password is checked before the
      // capability.
      if (name == null || name.isEmpty() || !userManager.validatePassword(name, password.toCharArray())) {
        throw new AuthenticationFailedException(Messages.getString("FtpUserManager.error.invalid.password", name));
      }
      // A correct password without the FTP/SFTP capability still fails, with its own message.
      if (!isFtpUser(userManager.getUserFor(name))) {
        throw new AuthenticationFailedException(Messages.getString("FtpUserManager.error.user.not.usable", name));
      }
    } catch (NoSuchUserException e) {
      throw new AuthenticationFailedException(Messages.getString("FtpUserManager.error.user.not.exist", name));
    } catch (AuthenticationFailedException e) {
      throw e;
    } catch (Exception e) {
      // Any other failure becomes an AuthenticationFailedException that keeps the cause and its
      // message.
      throw new AuthenticationFailedException(e.getMessage(), e);
    }
    return createUser(name, true);
  }

  @Override
  public User getUserByName(String name) throws FtpException {
    // Returns null both for unknown users and for users without the capability. Found users get
    // their home folder created as a side effect.
    return doesExist(name) ? createUser(name, true) : null;
  }

  @Override
  public String[] getAllUserNames() throws FtpException {
    List<String> names = new ArrayList<>();
    try {
      for (String name : userManager.selectUsers()) {
        if (isFtpUser(userManager.getUserFor(name))) {
          names.add(name);
        }
      }
    } catch (Exception e) {
      throw new FtpException(e);
    }
    return names.toArray(new String[0]);
  }

  @Override
  public boolean doesExist(String name) throws FtpException {
    try {
      // A user without the capability counts as absent, the same as an unknown name.
      return isFtpUser(userManager.getUserFor(name));
    } catch (NoSuchUserException e) {
      return false;
    } catch (Exception e) {
      throw new FtpException(e);
    }
  }

  @Override
  public void delete(String name) throws FtpException {
    throw new FtpException(Messages.getString("FtpUserManager.error.read.only"));
  }

  @Override
  public void save(User user) throws FtpException {
    throw new FtpException(Messages.getString("FtpUserManager.error.read.only"));
  }

  @Override
  public String getAdminName() {
    return "root";
  }

  @Override
  public boolean isAdmin(String name) {
    // No name is ever an admin, although getAdminName returns "root".
    return false;
  }

  private User createUser(String name, boolean write) {
    File home = new File(ftpDir, name);
    // The mkdirs result is ignored, so an existing folder is fine.
    home.mkdirs();
    BaseUser user = new BaseUser();
    user.setName(name);
    user.setHomeDirectory(home.getAbsolutePath());
    user.setMaxIdleTime(idleTimeout);
    // Logins per user are limited by the server's connection settings only.
    List<Authority> authorities = new ArrayList<Authority>();
    authorities.add(new ConcurrentLoginPermission(0, 0));
    // Zero is the library's value for no transfer rate limit in either direction.
    authorities.add(new TransferRatePermission(0, 0));
    // Without WritePermission the user can only read; anonymous users are always created with
    // write false.
    if (write) {
      authorities.add(new WritePermission());
    }
    user.setAuthorities(authorities);
    return user;
  }
}
