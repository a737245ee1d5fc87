package com.zenlatix.ds.common.console;

/**
 * Thrown when the arguments of a command are not valid.
 */
public class InvalidArgumentsException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	public InvalidArgumentsException() {
		super();
	}

	public InvalidArgumentsException(String message) {
		super(message);
	}
}
