/*
 * DataProcessingException subtype that adds no state, so this failure can be caught on its own;
 * the constructors forward message and cause as given.
 */
package com.zenlatix.ds.common.dp;

public class ResourceNotFoundException extends DataProcessingException {

	private static final long serialVersionUID = 1L;

	public ResourceNotFoundException() {
		super();
	}

	public ResourceNotFoundException(String message) {
		super(message);
	}

	public ResourceNotFoundException(Throwable cause) {
		super(cause);
	}

	public ResourceNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
