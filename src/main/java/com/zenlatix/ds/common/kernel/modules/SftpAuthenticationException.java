/*
 * Unchecked, and carries either a message or the cause of the refused login.
 */
package com.zenlatix.ds.common.kernel.modules;

/**
 * An FTP/SFTP login was refused.
 */
public class SftpAuthenticationException extends RuntimeException {

	public SftpAuthenticationException(String message) {
		super(message);
	}

	public SftpAuthenticationException(Throwable cause) {
		super(cause);
	}
}
