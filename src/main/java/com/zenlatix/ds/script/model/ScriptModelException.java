/*
 * Checked exception for script model failures, such as an unknown variable type or XML that cannot
 * be read or written.
 */
package com.zenlatix.ds.script.model;

public class ScriptModelException extends Exception {

	private static final long serialVersionUID = 1L;

	public ScriptModelException(String message) {
		super(message);
	}

	public ScriptModelException(String message, Throwable cause) {
		super(message, cause);
	}

	public ScriptModelException(Throwable cause) {
		super(cause);
	}
}
