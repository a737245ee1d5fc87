package com.zenlatix.ds.common.spi.constraint;

/**
 * A button; pressing it calls the configurator's action handler of the same key.
 */
public class ActionConstraint extends com.zenlatix.ds.common.dp.constraint.ActionConstraint {

	private static final long serialVersionUID = 1L;
}
