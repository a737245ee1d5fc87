package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;

/**
 * No pool of the given global resource (and type) is defined.
 */
public class PoolNotDefinedException extends PlugInException {

	private static final long serialVersionUID = 1L;

	public PoolNotDefinedException(String name) {
		super(name);
	}

	public PoolNotDefinedException(String name, String type) {
		super(name + '/' + type);
	}
}
