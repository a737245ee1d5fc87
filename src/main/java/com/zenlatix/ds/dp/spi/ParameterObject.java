package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.param.Configuration;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.ParameterObject}, which every
 * parameter implements.
 */
public interface ParameterObject {

	String getKey();

	PropertyConstraint getConstraint();

	Configuration getConfiguration();
}
