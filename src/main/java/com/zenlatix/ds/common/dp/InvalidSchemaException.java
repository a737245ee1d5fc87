/*
 * DataProcessingException subtype that, besides its forwarding constructors, can build a message
 * from an expected and a found value.
 */
package com.zenlatix.ds.common.dp;

public class InvalidSchemaException extends DataProcessingException {

	private static final long serialVersionUID = 1L;

	public InvalidSchemaException() {
		super();
	}

	public InvalidSchemaException(String message) {
		super(message);
	}

	public InvalidSchemaException(Throwable cause) {
		super(cause);
	}

	public InvalidSchemaException(String message, Throwable cause) {
		super(message, cause);
	}

	/** The schema expected one thing and found another. */
	public InvalidSchemaException(String expected, String actual) {
		// For example, ("int", "string") gives "Invalid schema: expected int but found string."; a
		// null part prints as null.
		super("Invalid schema: expected " + expected + " but found " + actual + ".");
	}
}
