package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.InputValueConstraint}.
 */
public class InputValueConstraint extends com.zenlatix.ds.common.spi.constraint.InputValueConstraint {

	private static final long serialVersionUID = 1L;

	public InputValueConstraint(String key) {
		super(key);
	}
}
