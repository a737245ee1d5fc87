package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * An FTP command failed or the server answered with an error.
 */
public class FTPException extends Exception {

	public FTPException() {
		super();
	}

	public FTPException(String message) {
		super(message);
	}

	public FTPException(String message, Throwable cause) {
		super(message, cause);
	}

	public FTPException(Throwable cause) {
		super(cause);
	}
}
