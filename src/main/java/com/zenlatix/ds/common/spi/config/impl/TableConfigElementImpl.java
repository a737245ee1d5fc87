/*
 * Exposes a table parameter as a config element, keeping each row as a String array in column
 * order. Reads take the parameter's current values. Each edit (a cell, a new row, a swap) changes
 * or rebuilds that array and hands it to setValues, which stores it as the parameter's new values
 * and reports the change through valueChanged. Column descriptions, item lists and verification
 * come from each column's constraint and its optional verifier.
 */
package com.zenlatix.ds.common.spi.config.impl;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.Column;
import com.zenlatix.ds.common.spi.config.ConfigElementProvider;
import com.zenlatix.ds.common.spi.config.TableConfigElement;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A table parameter: its rows as string arrays in column order.
 */
public class TableConfigElementImpl extends ConfigElementImpl implements TableConfigElement {

	private final TableParameter param;

	public TableConfigElementImpl(TableParameter param, ConfigElementProvider provider) {
		super(param, provider);
		this.param = param;
	}

	public Column[] getColumns() {
		TableColumn[] columns = param.getColumns();
		Column[] ret = new Column[columns.length];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new Column(columns[i].getKey(), columns[i].getConstraint());
		}
		return ret;
	}

	public Item[] getItems(int columnIndex) {
		return param.getColumns()[columnIndex].getConstraint().getItems();
	}

	public void verify(int columnIndex, String value) throws PlugInException, IOException {
		TableColumn column = param.getColumns()[columnIndex];
		try {
			// The constraint check runs before the optional verifier, and a failure from either is
			// wrapped in a PlugInException.
			column.getConstraint().verify(value);
			if (column.getVerifier() != null) {
				column.getVerifier().verify(value, getProvider().getConfigurator());
			}
		} catch (Exception e) {
			throw new PlugInException(e);
		}
	}

	public String[][] getValues() {
		return param.getCurrentValues();
	}

	public void setValues(String[][] values) {
		param.setNewValues(values);
		valueChanged(values);
	}

	public void setValue(int row, int column, String value) {
		String[][] values = getValues();
		values[row][column] = value;
		setValues(values);
	}

	/**
	 * Inserts an empty row before the given index (at the end when it equals the row count).
	 */
	public void insertRow(int row) {
		List<String[]> rows = new ArrayList<String[]>(Arrays.asList(getValues()));
		// The new row holds one null entry per column. The index may range from 0 to the row
		// count; outside that, List.add throws IndexOutOfBoundsException.
		rows.add(row, new String[param.getColumns().length]);
		setValues(rows.toArray(new String[0][]));
	}

	public void swap(int row1, int row2) {
		String[][] values = getValues();
		String[] tmp = values[row1];
		values[row1] = values[row2];
		values[row2] = tmp;
		setValues(values);
	}
}
