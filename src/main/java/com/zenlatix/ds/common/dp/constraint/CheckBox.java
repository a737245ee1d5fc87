/*
 * Forwards its no-argument and checked-state constructors unchanged to the spi CheckBox
 * superclass.
 */
package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.CheckBox}.
 */
public class CheckBox extends com.zenlatix.ds.common.spi.constraint.CheckBox {
	public CheckBox() {
		super();
	}

	public CheckBox(boolean checked) {
		super(checked);
	}
}
