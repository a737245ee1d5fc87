package com.zenlatix.ds.common.console;

/**
 * Thrown when a command is given without an argument it needs.
 */
public class ArgumentIsRequiredException extends InvalidArgumentsException {

	private static final long serialVersionUID = 1L;

	public ArgumentIsRequiredException(String message) {
		super(message);
	}
}
