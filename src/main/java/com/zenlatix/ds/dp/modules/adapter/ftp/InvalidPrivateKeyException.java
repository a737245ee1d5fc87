/*
 * Checked exception raised when an SSH private key cannot be read; its constructors mirror those
 * of Exception.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * The SSH private key could not be read.
 */
public class InvalidPrivateKeyException extends Exception {

	public InvalidPrivateKeyException() {
		super();
	}

	public InvalidPrivateKeyException(String message) {
		super(message);
	}

	public InvalidPrivateKeyException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidPrivateKeyException(Throwable cause) {
		super(cause);
	}
}
