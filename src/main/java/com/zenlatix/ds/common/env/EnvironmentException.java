package com.zenlatix.ds.common.env;

/**
 * The environment variables could not be read or changed.
 */
public class EnvironmentException extends Exception {
	private static final long serialVersionUID = 1L;

	public EnvironmentException(String message) {
		super(message);
	}

	public EnvironmentException(Throwable cause) {
		super(cause);
	}
}
