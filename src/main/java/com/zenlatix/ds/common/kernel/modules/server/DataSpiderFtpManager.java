package com.zenlatix.ds.common.kernel.modules.server;

/**
 * The FTP manager as the trigger plug-ins see it: Ftplet registration and the FTP users.
 */
public interface DataSpiderFtpManager extends com.zenlatix.ds.kernel.share.modules.DataSpiderFtpManager {

	/**
	 * Names of the users allowed to log in over FTP.
	 */
	String[] getAllUserNames() throws Exception;
}
