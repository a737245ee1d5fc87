package com.zenlatix.ds.common.kernel.modules;

/**
 * The SFTP server could not start.
 */
public class SftpServerBootException extends RuntimeException {

	public SftpServerBootException(String message, Throwable cause) {
		super(message, cause);
	}
}
