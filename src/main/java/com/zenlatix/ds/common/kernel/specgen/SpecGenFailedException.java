package com.zenlatix.ds.common.kernel.specgen;

/**
 * The document generator could not produce the document.
 */
public class SpecGenFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	public SpecGenFailedException(String message) {
		super(message);
	}

	public SpecGenFailedException(Throwable cause) {
		super(cause);
	}
}
