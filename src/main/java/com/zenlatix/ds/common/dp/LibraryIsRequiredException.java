/*
 * DataProcessingException subtype; one of its constructors builds the message from an array of
 * library file names.
 */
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

	/**
	 * Names the library files (jar) that are not there.
	 */
	public LibraryIsRequiredException(String[] libraries) {
		// The names are joined with a comma and a space, so {"a.jar", "b.jar"} gives "Library is
		// required: a.jar, b.jar"; a null array makes String.join throw NullPointerException.
		super("Library is required: " + String.join(", ", libraries)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public LibraryIsRequiredException(String message, Throwable cause) {
		super(message, cause);
	}
}
