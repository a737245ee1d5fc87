package com.zenlatix.ds.common.spi.constraint;

/**
 * An XML output, optionally with its schema.
 */
public class XMLOutput extends com.zenlatix.ds.common.dp.constraint.XMLOutput {

	private static final long serialVersionUID = 1L;

	public XMLOutput(String key) {
		super(key);
	}
}
