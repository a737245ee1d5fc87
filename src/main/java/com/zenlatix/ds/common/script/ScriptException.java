/*
 * Checked exception outside the script runner hierarchy; the cause-only constructor uses the
 * cause's toString as its message.
 */
package com.zenlatix.ds.common.script;

public class ScriptException extends Exception {

	private static final long serialVersionUID = 1L;

	public ScriptException(String message) {
		super(message);
	}

	public ScriptException(String message, Throwable cause) {
		super(message, cause);
	}

	public ScriptException(Throwable cause) {
		super(cause);
	}
}
