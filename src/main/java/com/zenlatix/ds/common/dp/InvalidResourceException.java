/*
 * Separate DataProcessingException subtype for catching this case apart; it stores nothing itself
 * and forwards message and cause to the superclass.
 */
package com.zenlatix.ds.common.dp;

public class InvalidResourceException extends DataProcessingException {

	private static final long serialVersionUID = 1L;

	public InvalidResourceException() {
		super();
	}

	public InvalidResourceException(String message) {
		super(message);
	}

	public InvalidResourceException(Throwable cause) {
		super(cause);
	}

	public InvalidResourceException(String message, Throwable cause) {
		super(message, cause);
	}
}
