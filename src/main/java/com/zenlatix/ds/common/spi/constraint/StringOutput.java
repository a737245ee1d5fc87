package com.zenlatix.ds.common.spi.constraint;

/**
 * An output holding one string value.
 */
public class StringOutput extends OutputValueConstraint {

	private static final long serialVersionUID = 1L;

	public StringOutput(String key) {
		super(key);
	}
}
