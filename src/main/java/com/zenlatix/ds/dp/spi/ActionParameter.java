package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.dp.constraint.ActionConstraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.ActionParameter}, with the
 * old-generation constraint.
 */
public class ActionParameter extends com.zenlatix.ds.common.spi.param.ActionParameter {

	public ActionParameter(String key, ActionConstraint constraint) {
		super(key, constraint);
	}

	public ActionConstraint getConstraint() {
		return (ActionConstraint) super.getConstraint();
	}
}
