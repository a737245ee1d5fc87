package com.zenlatix.ds.common.fw;

/**
 * A wait that ran out of time.
 */
public class TimeoutException extends Exception {

	private static final long serialVersionUID = 1L;

	public TimeoutException() {
		super();
	}

	public TimeoutException(String message) {
		super(message);
	}
}
