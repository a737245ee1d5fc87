package com.zenlatix.ds.common.fw.lang;

/**
 * Wraps an exception that cannot happen where it is caught (an in-memory stream failing, a
 * standard encoding missing).
 */
public class ImpossibleException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ImpossibleException(Throwable cause) {
		super(cause);
	}
}
