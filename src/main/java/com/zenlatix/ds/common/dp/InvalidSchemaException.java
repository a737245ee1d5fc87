package com.zenlatix.ds.common.dp;

public class InvalidSchemaException extends DataProcessingException {

	private static final long serialVersionUID = 1L;

	public InvalidSchemaException() {
		super();
	}

	public InvalidSchemaException(String message) {
		super(message);
	}

	public InvalidSchemaException(Throwable cause) {
		super(cause);
	}

	public InvalidSchemaException(String message, Throwable cause) {
		super(message, cause);
	}
}
