/*
 * Field constraint for a table that holds display settings: whether edit buttons show, whether
 * rows get labels taken from a named column and format, a row limit, a layout type and initial
 * rows. The values are only stored and returned, and the initial rows are kept as passed.
 */
package com.zenlatix.ds.common.spi.constraint;

/**
 * A table of values.
 */
public class TableConstraint extends FieldConstraint {

	private static final long serialVersionUID = 1L;

	private boolean displayEditButtons;
	private boolean rowLabelEnabled;
	private String rowLabelColumnName;
	private String rowLabelFormat;
	private int maxRows;
	private int layoutType;
	/**
	 * Initial rows as string arrays, set through setInitialValue; null until set.
	 */
	private String[][] initialValues;

	public boolean isDisplayEditButtons() {
		return displayEditButtons;
	}

	public void setDisplayEditButtons(boolean displayEditButtons) {
		this.displayEditButtons = displayEditButtons;
	}

	public boolean isRowLabelEnabled() {
		return rowLabelEnabled;
	}

	public void setRowLabelEnabled(boolean rowLabelEnabled) {
		this.rowLabelEnabled = rowLabelEnabled;
	}

	public String getRowLabelColumnName() {
		return rowLabelColumnName;
	}

	public void setRowLabelColumnName(String rowLabelColumnName) {
		this.rowLabelColumnName = rowLabelColumnName;
	}

	public String getRowLabelFormat() {
		return rowLabelFormat;
	}

	public void setRowLabelFormat(String rowLabelFormat) {
		this.rowLabelFormat = rowLabelFormat;
	}

	/**
	 * 0 means no limit.
	 */
	public int getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(int maxRows) {
		this.maxRows = maxRows;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public String[][] getInitialValues() {
		return initialValues;
	}

	public void setInitialValue(String[][] initialValues) {
		this.initialValues = initialValues;
	}
}
