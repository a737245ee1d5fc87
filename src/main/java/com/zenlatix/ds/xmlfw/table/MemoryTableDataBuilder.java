/*
 * Collects table rows in memory through a start/column/end call protocol, then pairs them with the
 * column types as a MemoryTableData. A caller calls startRow, makes one column call per column in
 * order, then calls endRow. Each finished row becomes an Object[] appended to rowList, with
 * primitive values autoboxed. The typed column overloads reject a column whose declared type
 * differs from the overload. A single open-row flag keeps rows from nesting and stops
 * endConstruction while a row is still open.
 */
package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;

import java.util.ArrayList;
import java.util.List;

public class MemoryTableDataBuilder implements TableDataBuilder {
	
	/**
	 * One type code per column; its length fixes how many cells every row array holds.
	 */
	private final int[] columnTypes; 
	
	// List<Object[]>
	private final List rowList  = new ArrayList();
	
	/**
	 * Buffer for the row being built, replaced by a fresh array in handleEndRow so arrays already
	 * stored in rowList are not written again.
	 */
	private Object[] columnData;
	
	/**
	 * Index of the cell the next column call fills; a call past the last column throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int currentColumnIndex;
	
	private boolean rowElementOpening = false;
	
	public MemoryTableDataBuilder(int[] columnTypes) {
		
		Assert.notNull(columnTypes, "ColumnTypes");
		this.columnTypes = columnTypes;
		this.columnData = new Object[columnTypes.length];
	}

	public int[] getColumnTypes() {
		
		return columnTypes;
	}
	
	public void startConstruction() {}

	public void endConstruction() {
		
		// Ending construction with a row still open throws IllegalStateException instead of
		// dropping the partial row.
		checkRowIsClosed();
	}

	public void startRow() {
		
		checkRowIsClosed();
		this.rowElementOpening = true;
	}

	public void endRow() {
		
		checkRowIsOpening();
		handleEndRow();
	}
	
	private void handleEndRow() {
	
		// Cells never set stay null; with 3 column types and 2 column calls the stored row is {a,
		// b, null}.
		rowList.add(columnData);
		columnData = new Object[columnTypes.length];
		// Resetting the index here is what lets the next row start again at column 0.
		currentColumnIndex = 0;
		rowElementOpening = false;
	}

	public void column(Object data) {
		
		checkRowIsOpening();
		// A null skips the type check and is stored as an empty cell in a column of any type.
		if (data != null) {
			TableDataTypeUtil.checkDataType(columnTypes[currentColumnIndex], data);
		}
		columnData[currentColumnIndex] = data;
		currentColumnIndex++;
	}

	public void column(boolean data) {
		
		checkRowIsOpening();
		// The index is only advanced after this check passes, so a rejected value leaves the
		// current column unchanged and it can be retried.
		if (columnTypes[currentColumnIndex] != TableDataTypeUtil.BOOLEAN) {
			throw new IllegalStateException("Failed to set boolean data. Type of current column is " 
					+ TableDataTypeUtil.toString(columnTypes[currentColumnIndex]));
		}
		columnData[currentColumnIndex++] = data;
	}

	public void column(byte data) {
		
		checkRowIsOpening();
		if (columnTypes[currentColumnIndex] != TableDataTypeUtil.BYTE) {
			throw new IllegalStateException("Failed to set byte data. Type of current column is " 
					+ TableDataTypeUtil.toString(columnTypes[currentColumnIndex]));
		}
		columnData[currentColumnIndex++] = data;
	}

	public void column(double data) {
		
		checkRowIsOpening();
		if (columnTypes[currentColumnIndex] != TableDataTypeUtil.DOUBLE) {
			throw new IllegalStateException("Failed to set double data. Type of current column is " 
					+ TableDataTypeUtil.toString(columnTypes[currentColumnIndex]));
		}
		columnData[currentColumnIndex++] = data;
	}

	public void column(float data) {
		
		checkRowIsOpening();
		if (columnTypes[currentColumnIndex] != TableDataTypeUtil.FLOAT) {
			throw new IllegalStateException("Failed to set float data. Type of current column is " 
					+ TableDataTypeUtil.toString(columnTypes[currentColumnIndex]));
		}
		columnData[currentColumnIndex++] = data;
	}

	public void column(int data) {
		
		checkRowIsOpening();
		if (columnTypes[currentColumnIndex] != TableDataTypeUtil.INT) {
			throw new IllegalStateException("Failed to set int data. Type of current column is " 
					+ TableDataTypeUtil.toString(columnTypes[currentColumnIndex]));
		}
		columnData[currentColumnIndex++] = data;
	}

	public void column(long data) {
		
		checkRowIsOpening();
		if (columnTypes[currentColumnIndex] != TableDataTypeUtil.LONG) {
			throw new IllegalStateException("Failed to set long data. Type of current column is " 
					+ TableDataTypeUtil.toString(columnTypes[currentColumnIndex]));
		}
		columnData[currentColumnIndex++] = data;
	}

	public void column(short data) {
		
		checkRowIsOpening();
		if (columnTypes[currentColumnIndex] != TableDataTypeUtil.SHORT) {
			throw new IllegalStateException("Failed to set short data. Type of current column is " 
					+ TableDataTypeUtil.toString(columnTypes[currentColumnIndex]));
		}
		columnData[currentColumnIndex++] = data;
	}
	
	public void setProducerThreadException(Throwable t) {
		
		// Always throws UnsupportedOperationException, so a producer failure cannot be reported
		// through this builder.
		throw new UnsupportedOperationException(
				"setThrowable() is not supported in NON-PSP mode.");
	}

	public Object getResult() {
		
		// Passes this builder's own column type array and row list; no copy is made here, and each
		// call creates a new MemoryTableData.
		return new MemoryTableData(columnTypes, rowList);
	}

	private void checkRowIsOpening() {
		
		// Column and endRow calls made outside startRow/endRow fail here with
		// IllegalArgumentException, while checkRowIsClosed throws IllegalStateException.
		if (!rowElementOpening)
            throw new IllegalArgumentException("Row is not started.");
	}

	private void checkRowIsClosed() {
		
		if (rowElementOpening)
            throw new IllegalStateException("Row is started.");
	}

}
