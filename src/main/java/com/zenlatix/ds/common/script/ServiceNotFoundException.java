/*
 * A ScriptRunnerException subtype whose three constructors pass the message, the cause, or both
 * straight to the superclass.
 */
package com.zenlatix.ds.common.script;

public class ServiceNotFoundException extends ScriptRunnerException {

	private static final long serialVersionUID = 1L;

	public ServiceNotFoundException(String message) {
		super(message);
	}

	public ServiceNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public ServiceNotFoundException(Throwable cause) {
		super(cause);
	}
}
