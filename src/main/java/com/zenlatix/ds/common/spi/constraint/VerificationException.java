package com.zenlatix.ds.common.spi.constraint;

/**
 * A value that a constraint or verifier refuses.
 */
public class VerificationException extends Exception {

	private static final long serialVersionUID = 1L;

	public VerificationException(String message) {
		super(message);
	}
}
