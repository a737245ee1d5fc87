package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.ParameterGroup}.
 */
public class ParameterGroup extends com.zenlatix.ds.common.spi.constraint.ParameterGroup {

	private static final long serialVersionUID = 1L;

	public ParameterGroup(String key, String label) {
		super(key, label);
	}
}
