package com.zenlatix.ds.common.spi.constraint;

/**
 * An output holding one boolean value.
 */
public class BooleanOutput extends OutputValueConstraint {

	private static final long serialVersionUID = 1L;

	public BooleanOutput(String key) {
		super(key);
	}
}
