package com.zenlatix.ds.common.spi.constraint;

/**
 * A text field for a whole number of zero or more.
 */
public class NaturalNumberFillin extends NumberFillin {

	private static final long serialVersionUID = 1L;

	public NaturalNumberFillin() {
	}

	/**
	 * With required set as given.
	 */
	public NaturalNumberFillin(boolean required) {
		setRequired(required);
	}

	double parse(String value) {
		long l = Long.parseLong(value);
		if (l < 0) {
			throw new NumberFormatException(value);
		}
		return l;
	}
}
