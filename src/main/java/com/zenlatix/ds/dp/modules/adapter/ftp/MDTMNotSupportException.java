package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * The server does not answer the MDTM command (unchecked: a file date is read where no exception is declared).
 */
public class MDTMNotSupportException extends RuntimeException {

	public MDTMNotSupportException() {
		super();
	}

	public MDTMNotSupportException(String message) {
		super(message);
	}

	public MDTMNotSupportException(String message, Throwable cause) {
		super(message, cause);
	}

	public MDTMNotSupportException(Throwable cause) {
		super(cause);
	}
}
