package com.zenlatix.ds.common.xmlfw.table;

/**
 * Random access to the rows of table data.
 */
public interface TableRowList {

	Row getRow(int index) throws Exception;

	int getRowCount() throws Exception;
}
