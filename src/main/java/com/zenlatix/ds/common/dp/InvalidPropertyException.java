/*
 * A distinct DataProcessingException type with no added state; each constructor passes message and
 * cause through to the superclass unchanged.
 */
package com.zenlatix.ds.common.dp;

public class InvalidPropertyException extends DataProcessingException {

	private static final long serialVersionUID = 1L;

	public InvalidPropertyException() {
		super();
	}

	public InvalidPropertyException(String message) {
		super(message);
	}

	public InvalidPropertyException(Throwable cause) {
		super(cause);
	}

	public InvalidPropertyException(String message, Throwable cause) {
		super(message, cause);
	}
}
