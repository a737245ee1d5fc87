/*
 * Action constraint for a table preview button that holds the name of the table currently chosen.
 * The class only stores and returns it.
 */
package com.zenlatix.ds.common.spi.constraint.internal;

import com.zenlatix.ds.common.spi.constraint.ActionConstraint;

/**
 * Shows the first rows of a database table.
 */
public class TablePreviewerConstraint extends ActionConstraint {

	private static final long serialVersionUID = 1L;

	private String currentTableName;

	public String getCurrentTableName() {
		return currentTableName;
	}

	public void setCurrentTableName(String currentTableName) {
		this.currentTableName = currentTableName;
	}
}
