package com.zenlatix.ds.common.spi.constraint;

/**
 * A one-line text field.
 */
public class Fillin extends FieldConstraint {

	private static final long serialVersionUID = 1L;
}
