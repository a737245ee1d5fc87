/*
 * Groups a row's ColumnInfo objects under a row number and reports whether any column has errors,
 * a flag the constructor computes once. Accessors return new arrays, and getColumnInfo rebuilds a
 * ColumnInfo from the stored one.
 */
package com.zenlatix.ds.dp.modules.adapter.datacheck.result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RowInfo {
	private final int number;
	private final List<ColumnInfo> columns;
	private final boolean hasError;

	public RowInfo(int number, ColumnInfo[] columns) {
		this.number = number;
		this.columns = Arrays.asList(columns);
		this.hasError = initializeHasError();
	}

	/**
	 * Stops at the first column with errors; an empty row yields false.
	 */
	private boolean initializeHasError() {
		for (ColumnInfo column : columns) {
			if (column.hasError()) {
				return true;
			}
		}
		return false;
	}

	public int getRowNumber() {
		return number;
	}

	public ColumnInfo[] getAllColumnInfo() {
		return columns.toArray(new ColumnInfo[0]);
	}

	public String[] getAllColumnValues() throws Exception {
		List<String> values = new ArrayList<String>();
		for (ColumnInfo column : columns) {
			values.add(column.getValue());
		}
		return values.toArray(new String[0]);
	}

	public ColumnInfo getColumnInfo(int number) {
		// The argument is the list position, not the column number; an out-of-range position
		// throws IndexOutOfBoundsException.
		ColumnInfo column = columns.get(number);
		return new ColumnInfo(column.getColumnNumber(), column.getValue(),
				column.getErrors());
	}

	/**
	 * Keeps the columns' original order.
	 */
	public ColumnInfo[] getErrorColumnInfo() {
		List<ColumnInfo> errorColumns = new ArrayList<ColumnInfo>();
		for (ColumnInfo column : columns) {
			if (column.hasError()) {
				errorColumns.add(column);
			}
		}
		return errorColumns.toArray(new ColumnInfo[0]);
	}

	public boolean hasError() {
		return hasError;
	}
}
