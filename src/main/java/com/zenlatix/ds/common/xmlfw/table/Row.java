/*
 * Wraps a column array as given, without copying, and exposes indexed access, per-column values
 * and types, iteration, and a text form built from the values.
 */
package com.zenlatix.ds.common.xmlfw.table;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

/**
 * One row of table data.
 */
public class Row implements Iterable<Column>, Serializable {

	private static final long serialVersionUID = 1L;

	private final Column[] columns;

	public Row(Column[] columns) {
		this.columns = columns;
	}

	public int getColumnCount() {
		return columns.length;
	}

	public Column getColumn(int index) {
		return columns[index];
	}

	/** The values of the columns. */
	public Object[] getColumnValues() {
		Object[] values = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			// A null column gives a null value instead of failing.
			values[i] = columns[i] == null ? null : columns[i].getData();
		}
		return values;
	}

	public int[] getColumnTypes() {
		int[] types = new int[columns.length];
		for (int i = 0; i < columns.length; i++) {
			types[i] = columns[i].getType();
		}
		return types;
	}

	@Override
	public Iterator<Column> iterator() {
		// The list view has a fixed size, so this iterator cannot remove columns.
		return Arrays.asList(columns).iterator();
	}

	@Override
	public String toString() {
		return Arrays.toString(getColumnValues());
	}
}
