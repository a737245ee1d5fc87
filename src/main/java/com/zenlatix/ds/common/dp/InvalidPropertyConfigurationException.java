/*
 * DataProcessingException subtype with no extra fields, letting callers catch this failure on its
 * own; the constructors pass message and cause straight up.
 */
package com.zenlatix.ds.common.dp;

public class InvalidPropertyConfigurationException extends DataProcessingException {

	private static final long serialVersionUID = 1L;

	public InvalidPropertyConfigurationException() {
		super();
	}

	public InvalidPropertyConfigurationException(String message) {
		super(message);
	}

	public InvalidPropertyConfigurationException(Throwable cause) {
		super(cause);
	}

	public InvalidPropertyConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
