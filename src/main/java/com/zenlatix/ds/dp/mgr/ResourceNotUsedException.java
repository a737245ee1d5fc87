package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.spi.PlugInException;

/**
 * A global resource that the user may not use.
 */
public class ResourceNotUsedException extends PlugInException {

	private static final long serialVersionUID = 1L;

	public ResourceNotUsedException(String message) {
		super(message);
	}

	public ResourceNotUsedException(String message, Throwable cause) {
		super(message, cause);
	}
}
