package com.zenlatix.ds.common.spi.constraint;

/**
 * An output holding one integer value.
 */
public class IntegerOutput extends com.zenlatix.ds.common.dp.constraint.IntegerOutput {

	private static final long serialVersionUID = 1L;

	public IntegerOutput(String key) {
		super(key);
	}
}
