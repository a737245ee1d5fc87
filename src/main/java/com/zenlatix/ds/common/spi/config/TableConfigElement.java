/*
 * Table parameter edited cell by cell, as a whole value array, or by inserting and swapping rows
 * by index.
 */
package com.zenlatix.ds.common.spi.config;

/**
 * A table parameter.
 */
public interface TableConfigElement extends ConfigElement, com.zenlatix.ds.common.dp.connection.TableConfigElement {

	String[][] getValues();

	void setValues(String[][] values);

	void setValue(int row, int column, String value);

	void insertRow(int row);

	void swap(int row1, int row2);
}
