package com.zenlatix.ds.common.spi.constraint;

/**
 * An XML input, optionally with its schema and the key of the output it comes from.
 */
public class XMLInput extends com.zenlatix.ds.common.dp.constraint.XMLInput {

	private static final long serialVersionUID = 1L;

	public XMLInput(String key) {
		super(key);
	}
}
