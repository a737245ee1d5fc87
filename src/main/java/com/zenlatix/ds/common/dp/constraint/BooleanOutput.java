/*
 * Passes the output key unchanged to the spi BooleanOutput and adds nothing else.
 */
package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.BooleanOutput}.
 */
public class BooleanOutput extends com.zenlatix.ds.common.spi.constraint.BooleanOutput {
	public BooleanOutput(String key) {
		super(key);
	}
}
