/*
 * Checked exception base for plug-in operations; its four constructors pass message and cause
 * straight to Exception.
 */
package com.zenlatix.ds.common.spi;

public class PlugInException extends Exception {

	private static final long serialVersionUID = 1L;

	public PlugInException() {
		super();
	}

	public PlugInException(String message) {
		super(message);
	}

	public PlugInException(Throwable cause) {
		super(cause);
	}

	public PlugInException(String message, Throwable cause) {
		super(message, cause);
	}
}
