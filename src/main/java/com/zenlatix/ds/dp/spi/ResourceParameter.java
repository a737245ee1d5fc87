/*
 * Keeps the old-generation name of the resource parameter, handing key and constraint unchanged to
 * the newer class.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.ResourceParameter}.
 */
public class ResourceParameter extends com.zenlatix.ds.common.spi.param.ResourceParameter {
	public ResourceParameter(String key, ResourceConstraint constraint) {
		super(key, constraint);
	}
}
