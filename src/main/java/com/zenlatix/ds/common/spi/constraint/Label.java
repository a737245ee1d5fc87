package com.zenlatix.ds.common.spi.constraint;

/**
 * A text shown without an input field.
 */
public class Label extends FieldConstraint {

	private static final long serialVersionUID = 1L;
}
