package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * A path name holds characters that are not allowed where it is used.
 */
public class InvalidPathnameException extends Exception {

	public InvalidPathnameException() {
		super();
	}

	public InvalidPathnameException(String message) {
		super(message);
	}

	public InvalidPathnameException(String message, Throwable cause) {
		super(message, cause);
	}

	public InvalidPathnameException(Throwable cause) {
		super(cause);
	}
}
