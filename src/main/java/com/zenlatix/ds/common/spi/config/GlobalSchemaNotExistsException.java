package com.zenlatix.ds.common.spi.config;

/**
 * No global schema of the given name exists.
 */
public class GlobalSchemaNotExistsException extends Exception {

	private static final long serialVersionUID = 1L;

	public GlobalSchemaNotExistsException(String name) {
		super(name);
	}
}
