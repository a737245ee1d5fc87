package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.OutputValueConstraint}.
 */
public class OutputValueConstraint extends com.zenlatix.ds.common.spi.constraint.OutputValueConstraint {

	private static final long serialVersionUID = 1L;

	public OutputValueConstraint(String key) {
		super(key);
	}
}
