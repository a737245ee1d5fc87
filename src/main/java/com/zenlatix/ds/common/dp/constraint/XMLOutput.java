package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.XMLOutput}.
 */
public class XMLOutput extends com.zenlatix.ds.common.spi.constraint.XMLOutput {
	public XMLOutput(String key) {
		super(key);
	}
}
