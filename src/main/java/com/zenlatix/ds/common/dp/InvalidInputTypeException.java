/*
 * Adds only its own type to DataProcessingException, so it can be caught separately; all four
 * constructors forward message and cause.
 */
package com.zenlatix.ds.common.dp;

public class InvalidInputTypeException extends DataProcessingException {

	private static final long serialVersionUID = 1L;

	public InvalidInputTypeException() {
		super();
	}

	public InvalidInputTypeException(String message) {
		super(message);
	}

	public InvalidInputTypeException(Throwable cause) {
		super(cause);
	}

	public InvalidInputTypeException(String message, Throwable cause) {
		super(message, cause);
	}
}
