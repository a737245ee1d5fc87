/*
 * Forwards both constructors, by value alone or by value with a display string, unchanged to the
 * spi Item.
 */
package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.Item}.
 */
public class Item extends com.zenlatix.ds.common.spi.constraint.Item {

	private static final long serialVersionUID = 1L;

	public Item(String value) {
		super(value);
	}

	public Item(String value, String displayString) {
		super(value, displayString);
	}
}
