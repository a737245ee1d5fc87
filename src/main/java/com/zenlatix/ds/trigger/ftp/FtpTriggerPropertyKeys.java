/*
 * Shared keys for FTP trigger wizard fields, plus the two special FTP user values none and
 * anonymous; the module component reads FTP_USER and REMOTE_FILES.
 */
package com.zenlatix.ds.trigger.ftp;

public interface FtpTriggerPropertyKeys {

	public static final String VALUE_FTP_USER_NONE = "none";

	public static final String VALUE_FTP_USER_ANONYMOUS = "anonymous";

	public static final String KEY_FTP_USER = "FTP_USER";

	public static final String KEY_REMOTE_FILES = "REMOTE_FILES";

	public static final String KEY_REMOTE_FILE_PATH = "REMOTE_FILE_PATH";

	public static final String KEY_REMOTE_FILE_INFO = "REMOTE_FILE_INFO";
}
