package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.ParameterObject}.
 */
public abstract class ParameterObject extends com.zenlatix.ds.common.spi.param.ParameterObject {

	protected ParameterObject(String key, PropertyConstraint constraint) {
		super(key, constraint);
	}
}
