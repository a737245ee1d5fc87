package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;

/**
 * A pool of the given global resource and type is already defined.
 */
public class PoolAlreadyDefinedException extends PlugInException {

	private static final long serialVersionUID = 1L;

	public PoolAlreadyDefinedException(String name) {
		super(name);
	}
}
