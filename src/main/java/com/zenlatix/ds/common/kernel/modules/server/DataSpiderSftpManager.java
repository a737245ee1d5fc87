package com.zenlatix.ds.common.kernel.modules.server;

/**
 * The embedded SFTP server: start and stop, its settings, and upload listeners.
 */
public interface DataSpiderSftpManager {

	void start();

	void stop();

	boolean isStopped();

	/** Whether the SSH server library is present. */
	boolean isSupported();

	boolean isStartOptionEnabled();

	void setStartOptionEnabled(boolean startOptionEnabled);

	int getPort();

	void setPort(int port);

	int getIdleTimeout();

	void setIdleTimeout(int idleTimeoutSec);

	int getMaxLogins();

	void setMaxLogins(int max);

	String getHostKeyPassphrase();

	void setHostKeyPassphrase(String passphrase);

	boolean isLoginWithPasswordEnabled();

	void setLoginWithPasswordEnabled(boolean enabled);

	void addFileUploadCompleteListener(String key, DataSpiderFtpFileUploadCompleteListener listener);

	void removeFileUploadCompleteListener(String key);
}
