package com.zenlatix.ds.common.spi.constraint;

/**
 * A constraint shown as one field of a component's settings (every constraint but the bare
 * {@link PropertyConstraint}).
 */
public abstract class FieldConstraint extends com.zenlatix.ds.common.dp.constraint.FieldConstraint {

	private static final long serialVersionUID = 1L;
}
