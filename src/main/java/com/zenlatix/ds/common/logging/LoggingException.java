package com.zenlatix.ds.common.logging;

/**
 * A logger could not be defined, changed or read.
 */
public class LoggingException extends Exception {
	private static final long serialVersionUID = 1L;

	public LoggingException(String message) {
		super(message);
	}

	public LoggingException(Throwable cause) {
		super(cause);
	}
}
