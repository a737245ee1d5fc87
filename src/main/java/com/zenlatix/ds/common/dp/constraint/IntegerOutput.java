package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.IntegerOutput}.
 */
public class IntegerOutput extends com.zenlatix.ds.common.spi.constraint.IntegerOutput {
	public IntegerOutput(String key) {
		super(key);
	}
}
