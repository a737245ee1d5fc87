package com.zenlatix.ds.common.fw;

/**
 * Thrown when an object is used in a state that does not allow the call; the message names the
 * object.
 */
public class AlreadyShutdownException extends IllegalStateException {

	private static final long serialVersionUID = 1L;

	public AlreadyShutdownException() {
		super();
	}

	public AlreadyShutdownException(String name) {
		super(name);
	}
}
