package com.zenlatix.ds.common.spi.constraint;

/**
 * A choice among items that also takes a typed value.
 */
public class FillinMulti extends Multi {

	private static final long serialVersionUID = 1L;

	public FillinMulti() {
	}

	/**
	 * Items that show their own values.
	 */
	public FillinMulti(String[] values) {
		super(values);
	}
}
