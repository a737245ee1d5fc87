/*
 * DataProcessingException subtype with no state of its own, so callers can catch this case apart;
 * the constructors forward message and cause unchanged.
 */
package com.zenlatix.ds.common.dp;

public class InputDataNotFoundException extends DataProcessingException {

	private static final long serialVersionUID = 1L;

	public InputDataNotFoundException() {
		super();
	}

	public InputDataNotFoundException(String message) {
		super(message);
	}

	public InputDataNotFoundException(Throwable cause) {
		super(cause);
	}

	public InputDataNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
