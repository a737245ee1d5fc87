package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;

/**
 * No global schema of the given name exists.
 */
public class GlobalSchemaNotExistsException extends PlugInException {

	private static final long serialVersionUID = 1L;

	public GlobalSchemaNotExistsException(String name) {
		super(name);
	}
}
