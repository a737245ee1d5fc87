/*
 * Checked base of the script runner exceptions; the cause-only constructor takes its message from
 * the cause's toString.
 */
package com.zenlatix.ds.common.script;

public class ScriptRunnerException extends Exception {

	private static final long serialVersionUID = 1L;

	public ScriptRunnerException(String message) {
		super(message);
	}

	public ScriptRunnerException(String message, Throwable cause) {
		super(message, cause);
	}

	public ScriptRunnerException(Throwable cause) {
		super(cause);
	}
}
