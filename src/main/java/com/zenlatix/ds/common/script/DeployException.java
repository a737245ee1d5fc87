/*
 * Script runner exception with the same three constructor forms as its parent; the cause-only form
 * takes its message from the cause's toString.
 */
package com.zenlatix.ds.common.script;

public class DeployException extends ScriptRunnerException {

	private static final long serialVersionUID = 1L;

	public DeployException(String message) {
		super(message);
	}

	public DeployException(String message, Throwable cause) {
		super(message, cause);
	}

	public DeployException(Throwable cause) {
		super(cause);
	}
}
