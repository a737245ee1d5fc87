package com.zenlatix.ds.common.fw;

/**
 * Thrown when an object is used in a state that does not allow the call; the message names the
 * object.
 */
public class AlreadyDestroyedException extends IllegalStateException {

	private static final long serialVersionUID = 1L;

	public AlreadyDestroyedException() {
		super();
	}

	public AlreadyDestroyedException(String name) {
		super(name);
	}
}
