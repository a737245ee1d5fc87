package com.zenlatix.ds.common.fw;

/**
 * Thrown when an object is used in a state that does not allow the call; the message names the
 * object.
 */
public class AlreadyInitializedException extends IllegalStateException {

	private static final long serialVersionUID = 1L;

	public AlreadyInitializedException() {
		super();
	}

	public AlreadyInitializedException(String name) {
		super(name);
	}
}
