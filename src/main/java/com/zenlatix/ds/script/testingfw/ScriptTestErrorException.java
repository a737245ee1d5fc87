package com.zenlatix.ds.script.testingfw;

/**
 * A script test step could not be done (as opposed to an assertion that failed).
 */
public class ScriptTestErrorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ScriptTestErrorException(String message) {
		super(message);
	}

	public ScriptTestErrorException(String message, Throwable cause) {
		super(message, cause);
	}
}
