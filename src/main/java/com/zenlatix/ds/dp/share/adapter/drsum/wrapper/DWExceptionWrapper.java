package com.zenlatix.ds.dp.share.adapter.drsum.wrapper;

/**
 * An error a Dr.Sum EA server reported, with its error code.
 */
public class DWExceptionWrapper extends Exception {

	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public DWExceptionWrapper(int errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public Integer getErrorCode() {
		return Integer.valueOf(errorCode);
	}
}
