package com.zenlatix.ds.studio.cp.server;

/**
 * The rows of a category as its table shows them.
 */
abstract class TableData {

	public abstract int getRowCount();

	public abstract Object getValueAt(int rowIndex, int columnIndex);
}
