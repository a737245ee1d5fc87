package com.zenlatix.ds.common.kernel.modules;

/**
 * A listener failed on an SFTP server event.
 */
public class SftpEventProcessException extends RuntimeException {

	public SftpEventProcessException(Throwable cause) {
		super(cause);
	}
}
