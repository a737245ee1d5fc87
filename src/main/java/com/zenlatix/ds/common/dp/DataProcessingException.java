/*
 * Common superclass of the data-processing exceptions. It adds no state, and each constructor
 * hands its message and cause unchanged to PlugInException.
 */
package com.zenlatix.ds.common.dp;

public class DataProcessingException extends com.zenlatix.ds.common.spi.PlugInException {

	private static final long serialVersionUID = 1L;

	public DataProcessingException() {
		super();
	}

	public DataProcessingException(String message) {
		super(message);
	}

	public DataProcessingException(Throwable cause) {
		super(cause);
	}

	public DataProcessingException(String message, Throwable cause) {
		super(message, cause);
	}
}
