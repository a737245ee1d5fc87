package com.zenlatix.ds.common.spi.constraint;

/**
 * One input of an operation, by the key of its value in the input map.
 */
public class InputValueConstraint extends com.zenlatix.ds.common.dp.constraint.InputValueConstraint {

	private static final long serialVersionUID = 1L;

	public InputValueConstraint(String key) {
		super(key);
	}
}
