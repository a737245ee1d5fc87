/*
 * Keeps the old-generation name of the table parameter, handing key and constraint unchanged to
 * the newer class.
 */
package com.zenlatix.ds.dp.spi;

import com.zenlatix.ds.common.spi.constraint.TableConstraint;

/**
 * Old-generation name of {@link com.zenlatix.ds.common.spi.param.TableParameter}.
 */
public class TableParameter extends com.zenlatix.ds.common.spi.param.TableParameter {
	public TableParameter(String key, TableConstraint constraint) {
		super(key, constraint);
	}
}
