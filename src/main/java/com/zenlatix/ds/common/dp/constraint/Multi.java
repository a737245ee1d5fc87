/*
 * Forwards an empty constructor or an array of this package's Item to the spi Multi.
 */
package com.zenlatix.ds.common.dp.constraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.constraint.Multi}.
 */
public class Multi extends com.zenlatix.ds.common.spi.constraint.Multi {
	public Multi() {
		super();
	}

	public Multi(Item[] items) {
		super(items);
	}
}
