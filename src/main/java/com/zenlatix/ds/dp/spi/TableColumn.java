/*
 * Keeps the old-generation name of the table column, handing key and constraint unchanged to the
 * newer class.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.TableColumn}.
 */
public class TableColumn extends com.zenlatix.ds.common.spi.param.TableColumn {

	/**
	 * Fixed version id for Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	public TableColumn(String key, PropertyConstraint constraint) {
		super(key, constraint);
	}
}
