package com.zenlatix.ds.common.dp;

import java.util.Map;

/**
 * An operation failed; it carries the result the operation had filled before failing (the
 * success flag and the error outputs).
 */
public class OperationException extends DataProcessingException {

	private static final long serialVersionUID = 1L;

	private final Map result;

	public OperationException(Throwable cause, Map result) {
		super(cause == null ? null : cause.getMessage(), cause);
		this.result = result;
	}

	public Map getResult() {
		return result;
	}
}
