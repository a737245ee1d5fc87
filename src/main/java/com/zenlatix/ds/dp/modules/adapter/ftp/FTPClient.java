/*
 * Operations the adapter needs from an FTP connection: login, logout, timeout, directory and file
 * commands, rename, and a liveness check that FTPAdapterResource uses to decide when to reconnect.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

public interface FTPClient {

	void logout() throws Exception;

	boolean isLoggedIn();

	void setTimeout(int milliseconds) throws Exception;

	void login() throws Exception;

	String getRemoteHost();

	String getUserName();

	int getPortNumber();

	void mkdir(String dirPath) throws Exception;

	void cwd(String dirPath) throws Exception;

	void rmdir(String dirPath) throws Exception;

	void dele(String dirPath) throws Exception;

	void rename(String pathBefore, String pathAfter) throws Exception;

	boolean checkAvailability();
}
