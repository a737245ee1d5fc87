package com.zenlatix.ds.common.dp.constraint;

/**
 * An output holding one integer value: the old-generation name, and the base of
 * {@link com.zenlatix.ds.common.spi.constraint.IntegerOutput}.
 */
public class IntegerOutput extends com.zenlatix.ds.common.spi.constraint.OutputValueConstraint {

	private static final long serialVersionUID = 1L;

	public IntegerOutput(String key) {
		super(key);
	}
}
