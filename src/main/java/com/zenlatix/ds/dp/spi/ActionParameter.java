package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.ActionParameter}.
 */
public class ActionParameter extends com.zenlatix.ds.common.spi.param.ActionParameter {
	public ActionParameter(String key, ActionConstraint constraint) {
		super(key, constraint);
	}
}
