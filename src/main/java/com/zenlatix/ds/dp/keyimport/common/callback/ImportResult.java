package com.zenlatix.ds.dp.keyimport.common.callback;

import java.io.Serializable;

/**
 * What a key import returns: done, a question whether to overwrite the alias, or a failure with
 * its cause.
 */
public class ImportResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum Type {
		SUCCESS, CONFIRM, FAILURE
	}

	private final Type type;

	private final String message;

	private final Throwable throwable;

	public ImportResult(Type type, String message, Throwable throwable) {
		this.type = type;
		this.message = message;
		this.throwable = throwable;
	}

	public Type getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public String toString() {
		return type + ": " + message; //$NON-NLS-1$
	}
}
