/*
 * Keeps the old-generation name of the simple parameter, handing key and constraint unchanged to
 * the newer class.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.SimpleParameter}.
 */
public class SimpleParameter extends com.zenlatix.ds.common.spi.param.SimpleParameter {

	public SimpleParameter(String key, PropertyConstraint constraint) {
		super(key, constraint);
	}
}
