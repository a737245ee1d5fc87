package com.zenlatix.ds.common.spi.param;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * A button; the configurator's action handler of the same key runs when it is pressed.
 */
public class ActionParameter<C extends ActionConstraint> extends ParameterObject {

	public ActionParameter(String key, ActionConstraint constraint) {
		super(key, constraint);
	}

	@SuppressWarnings("unchecked")
	public C getConstraint() {
		return (C) super.getConstraint();
	}
}
