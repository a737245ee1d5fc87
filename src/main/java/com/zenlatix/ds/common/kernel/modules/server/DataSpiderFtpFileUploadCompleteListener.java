package com.zenlatix.ds.common.kernel.modules.server;

import java.io.IOException;

/**
 * Told when a client has finished uploading a file over FTP or SFTP.
 */
public interface DataSpiderFtpFileUploadCompleteListener {

	/**
	 * @param uploadedFilePath the uploaded file's local path
	 * @param ftpUserName the user who uploaded it
	 */
	void onUploadCompleted(String uploadedFilePath, String ftpUserName) throws IOException;
}
