package com.zenlatix.ds.common.spi.constraint;

/**
 * One output of an operation, by the key of its value in the result map.
 */
public class OutputValueConstraint extends com.zenlatix.ds.common.dp.constraint.OutputValueConstraint {

	private static final long serialVersionUID = 1L;

	public OutputValueConstraint(String key) {
		super(key);
	}
}
