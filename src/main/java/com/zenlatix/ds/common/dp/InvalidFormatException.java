/*
 * Stateless DataProcessingException subtype that can be caught on its own; every constructor
 * forwards its message and cause straight to the superclass.
 */
package com.zenlatix.ds.common.dp;

public class InvalidFormatException extends DataProcessingException {

	private static final long serialVersionUID = 1L;

	public InvalidFormatException() {
		super();
	}

	public InvalidFormatException(String message) {
		super(message);
	}

	public InvalidFormatException(Throwable cause) {
		super(cause);
	}

	public InvalidFormatException(String message, Throwable cause) {
		super(message, cause);
	}
}
