package com.zenlatix.ds.common.dp;

public class OperationException extends DataProcessingException {

	private static final long serialVersionUID = 1L;

	public OperationException() {
		super();
	}

	public OperationException(String message) {
		super(message);
	}

	public OperationException(Throwable cause) {
		super(cause);
	}

	public OperationException(String message, Throwable cause) {
		super(message, cause);
	}
}
