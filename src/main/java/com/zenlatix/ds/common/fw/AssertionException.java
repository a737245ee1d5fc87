package com.zenlatix.ds.common.fw;

/**
 * Thrown when a condition checked through {@link Assert} does not hold.
 */
public class AssertionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AssertionException(String message) {
		super(message);
	}

	public AssertionException(Throwable cause) {
		super(cause);
	}

	public AssertionException(String message, Throwable cause) {
		super(message, cause);
	}
}
