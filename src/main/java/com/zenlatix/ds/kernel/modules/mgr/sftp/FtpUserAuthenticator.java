/*
 * Authenticates FTP/SFTP logins against the DS user store and makes sure each user has a home
 * directory at /ftp/<name>. The constructor lists every stored user and creates any missing home
 * directories. authenticate checks the password, loads the user, requires the FTP_SFTP capability
 * and then creates the home directory if needed. checkUserExists runs only the lookup and
 * capability steps. Rejections surface as SftpAuthenticationException, while directory creation
 * failures are only logged.
 */
package com.zenlatix.ds.kernel.modules.mgr.sftp;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.NoSuchUserException;
import com.zenlatix.ds.common.auth.UserCapability;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.SftpAuthenticationException;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;

import java.sql.SQLException;

/**
 * DS のユーザー情報を使って FTP ユーザーの認証を行うクラス。
 */
class FtpUserAuthenticator {
	private final UserManager userManager;
	private final FileManager fileManager;
	/**
	 * Used only to run directory creation with root rights.
	 */
	private final DataSpiderSessionManager sessionManager;

	/**
	 * コンストラクタ。
	 * 
	 * @param userManager
	 *          UserManager の参照
	 * @param fileManager
	 *          FileManager の参照
	 * @param sessionManager
	 *          DataSpiderSessionManager の参照
	 */
	FtpUserAuthenticator(UserManager userManager, FileManager fileManager, DataSpiderSessionManager sessionManager) {
		this.userManager = userManager;
		this.fileManager = fileManager;
		this.sessionManager = sessionManager;
		// If the user list cannot be read, an empty array comes back, so construction still
		// succeeds but creates no directories up front.
		String[] dsUsers = selectUsers();
		for (String dsUser : dsUsers) {
			createHomeDirectory(dsUser);
		}
	}

	private String[] selectUsers() {
		try {
			return this.userManager.selectUsers();
		}
		catch (SQLException e) {
			// Only SQLException is absorbed here; any other exception from selectUsers propagates
			// out of the constructor.
			return new String[0];
		}
	}

	/**
	 * 認証を行う。
	 * 
	 * @param userName
	 *          ユーザー名。null 不可。
	 * @param password
	 *          パスワード文字列。null 可。
	 * @throws SftpAuthenticationException
	 *           ユーザーが存在しない場合、パスワードが一致しない場合、ユーザーが適切な権限を持っていない場合、その他場合
	 */
	void authenticate(String userName, String password) throws SftpAuthenticationException {
		// A null or empty name is rejected before any lookup.
		if (userName == null || "".equals(userName)) { //$NON-NLS-1$ 
			throw new SftpAuthenticationException(Messages.getString("FtpUserAuthenticator.Error.EmptyUserName")); //$NON-NLS-1$ 
		}
		if (password == null) {
			// A null password is treated as empty, so validatePassword always receives a char
			// array.
			password = ""; //$NON-NLS-1$ 
		}
		boolean validate;
		try {
			validate = this.userManager.validatePassword(userName, password.toCharArray());
		}
		catch (NoSuchUserException e) {
			// An unknown user gets its own message, while any other failure is wrapped as the
			// cause.
			throw new SftpAuthenticationException(Messages.getString("FtpUserAuthenticator.Error.UserNotExist", //$NON-NLS-1$ 
					userName));
		}
		catch (Exception e) {
			throw new SftpAuthenticationException(e);
		}
		if (validate == false) {
			throw new SftpAuthenticationException(Messages.getString(
					"FtpUserAuthenticator.Error.InvalidPassword", userName)); //$NON-NLS-1$ 
		}
		DSUser dsuser;
		try {
			// The user is loaded only after the password matches.
			dsuser = this.userManager.getUserFor(userName);
		}
		catch (Exception e) {
			throw new SftpAuthenticationException(e);
		}
		// The capability is checked before the directory is made, so a user without FTP_SFTP gets
		// no home directory.
		verifyCapability(dsuser);
		createHomeDirectory(userName);
	}

	/**
	 * ユーザーの存在確認とユーザー権限の確認を行う
	 * 
	 * @param userName
	 *          ユーザー名
	 * @throws SftpAuthenticationException
	 *           ユーザーが存在しないあるいは権限が適切ではない場合。
	 */
	void checkUserExists(String userName) throws SftpAuthenticationException {
		DSUser dsuser;
		try {
			dsuser = this.userManager.getUserFor(userName);
		}
		catch (NoSuchUserException e) {
			throw new SftpAuthenticationException(Messages.getString("FtpUserAuthenticator.Error.UserNotExist", //$NON-NLS-1$ 
					userName));
		}
		catch (SQLException e) {
			// A database error is reported with the same message as a missing user.
			throw new SftpAuthenticationException(Messages.getString("FtpUserAuthenticator.Error.UserNotExist", //$NON-NLS-1$
					userName));
		}
		catch (Exception e) {
			throw new SftpAuthenticationException(e);
		}
		verifyCapability(dsuser);
	}

	private static void verifyCapability(DSUser user) {
		if (user.hasCapability(UserCapability.FTP_SFTP) == false) {
			throw new SftpAuthenticationException(Messages.getString(
					"FtpUserAuthenticator.Error.UserNotUsable", user.getName())); //$NON-NLS-1$ 
		}
	}

	private void createHomeDirectory(String userName) {
		// For example, user "alice" gives "/ftp/alice".
		final String homeDirPath = "/ftp/" + userName; //$NON-NLS-1$ 
		try {
			this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
				public Object run() throws Exception {
					// Locking on this instance keeps the exists-then-mkdir pair together, so
					// concurrent logins do not both try to create the same directory.
					synchronized (FtpUserAuthenticator.this) {
						if (FtpUserAuthenticator.this.fileManager.exists(homeDirPath) == false) {
							FtpUserAuthenticator.this.fileManager.mkdir(homeDirPath, false);
						}
					}
					return null;
				}
			});
		}
		catch (Exception e) {
			// The failure is only logged, so a login still succeeds without a home directory.
			Res.log().warn(Messages.getString("FtpUserAuthenticator.Error.FailedToCreateHomeDirectory", //$NON-NLS-1$ 
					homeDirPath), e);
		}
	}

}
