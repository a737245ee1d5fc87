package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.XMLInput}.
 */
public class XMLInput extends com.zenlatix.ds.common.spi.constraint.XMLInput {
	public XMLInput(String key) {
		super(key);
	}
}
