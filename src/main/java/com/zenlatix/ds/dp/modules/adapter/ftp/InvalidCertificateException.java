/*
 * Checked exception for a client certificate that cannot be read, with the four standard
 * combinations of message and cause constructors.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * The client certificate could not be read.
 */
public class InvalidCertificateException extends Exception {

	public InvalidCertificateException() {
		super();
	}

	public InvalidCertificateException(String message) {
		super(message);
	}

	public InvalidCertificateException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidCertificateException(Throwable cause) {
		super(cause);
	}
}
