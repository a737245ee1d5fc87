package com.zenlatix.ds.common.spi.constraint;

/**
 * A constraint shown as one input field.
 */
public abstract class FieldConstraint extends PropertyConstraint {

	private static final long serialVersionUID = 1L;
}
