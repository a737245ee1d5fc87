package com.zenlatix.ds.converter;

/**
 * Thrown when a converter cannot convert its input data.
 */
public class ConversionFailedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ConversionFailedException(String message) {
		super(message);
	}

	public ConversionFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
