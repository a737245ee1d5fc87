package com.zenlatix.ds.common.xmlfw.table;

import com.zenlatix.ds.common.xmlfw.StructuredData;

/**
 * Table structured data: rows of typed columns (types as in {@link TableDataTypeUtil}). Its XML
 * form is &lt;table&gt;&lt;row&gt;&lt;column&gt;value&lt;/column&gt;...&lt;/row&gt;...&lt;/table&gt;.
 */
public interface TableData extends StructuredData {

	int[] getColumnTypes();

	TableRowIterator getTableRowIterator() throws Exception;

	TableRowList getTableRowList() throws Exception;

	Row getRow(int index) throws Exception;

	int getRowCount() throws Exception;
}
