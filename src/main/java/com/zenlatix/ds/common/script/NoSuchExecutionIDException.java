/*
 * Script runner exception with message, message-and-cause and cause-only constructors; the
 * cause-only form takes its message from the cause.
 */
package com.zenlatix.ds.common.script;

public class NoSuchExecutionIDException extends ScriptRunnerException {

	private static final long serialVersionUID = 1L;

	public NoSuchExecutionIDException(String message) {
		super(message);
	}

	public NoSuchExecutionIDException(String message, Throwable cause) {
		super(message, cause);
	}

	public NoSuchExecutionIDException(Throwable cause) {
		super(cause);
	}
}
