package com.zenlatix.ds.common.dp;

public class LibraryIsRequiredException extends DataProcessingException {

	private static final long serialVersionUID = 1L;

	public LibraryIsRequiredException() {
		super();
	}

	public LibraryIsRequiredException(String message) {
		super(message);
	}

	public LibraryIsRequiredException(Throwable cause) {
		super(cause);
	}

	public LibraryIsRequiredException(String message, Throwable cause) {
		super(message, cause);
	}
}
