package com.zenlatix.ds.common.spi.constraint;

/**
 * A named tab or section that gathers parameters.
 */
public class ParameterGroup extends com.zenlatix.ds.common.dp.constraint.ParameterGroup {

	private static final long serialVersionUID = 1L;

	public ParameterGroup(String key) {
		super(key);
	}

	public ParameterGroup(String key, String label) {
		super(key, label);
	}
}
