/*
 * Keeps a table in memory as a list of Object arrays, one array per row, plus an int array of
 * column type codes. The rows are exposed through the TableData interface. getRow builds new
 * Column objects on every call. The iterator builds its Column objects once and refills them for
 * each row. Row lists, XML output and dumps are handed to TableDataUtil, which is passed this
 * object.
 */
package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.table.TableRowList;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

public class MemoryTableData implements TableData, Serializable {
	
	private static final long serialVersionUID = 5075937061831863496L;
	private final int[] columnTypes;
	
	// List<Object[]>
	private final List rowList;
	
	public MemoryTableData(int[] columnTypes, List rowList) {

		Assert.notNull(columnTypes, "ColumnTypes");
		Assert.notNull(rowList, "RowList");
		this.columnTypes = columnTypes;
		this.rowList = rowList;
	}
	
	public int[] getColumnTypes() {
		
		return columnTypes;
	}
	
	public TableRowIterator getTableRowIterator() {
		
		// Each call makes a new iterator with its own cursor, so several passes can run over the
		// same list independently.
		return new RowIteratorImpl(columnTypes, rowList);
	}
	
	public TableRowList getTableRowList() throws Exception {
		
		return TableDataUtil.toTableRowList(this);
	}
	
	public Row getRow(int index) {
		
		// Each list element must be an Object[] with at least columnTypes.length entries; an
		// out-of-range index fails inside List.get.
		Object[] data = (Object[])rowList.get(index);
		Column[] columns = new Column[columnTypes.length];
		for (int i = 0, length = columnTypes.length; i < length; i++) {
			columns[i] = new Column(columnTypes[i]);
			columns[i].setData(data[i]);
		}
		return new Row(columns);
	}

	public int getRowCount() throws Exception {
		
		return rowList.size();
	}
	
	public XmlParser getXmlParser() throws Exception {
		
		return TableDataUtil.getXmlParser(this);
	}

	public Document getXmlDocument() throws Exception {
		
		return TableDataUtil.toDocument(this);
	}

	public InputStream getXmlInputStream() throws Exception {

		return TableDataUtil.getInputStream(this);
	}

	public void dump(String targetPath) throws Exception {

		TableDataUtil.dump(this, targetPath);
	}
	
	private static class RowIteratorImpl implements TableRowIterator {
		
		private final Column[] columns;
		
		private final List rowList;
		
		private Iterator iterator;
		
		RowIteratorImpl(int[] columnTypes, List rowList) {
			
			// These Column objects are made once per iterator and handed to every Row that next
			// builds; next overwrites their data on each call.
			columns = new Column[columnTypes.length];
			for (int i = 0, length = columns.length; i < length; i++)
				columns[i] = new Column(columnTypes[i]);
			this.rowList = rowList;
			iterator = rowList.iterator();
		}

		public void close() {}

		public void reset() throws Exception {
			
			// A fresh list iterator restarts the pass at the first row, so reset works any number
			// of times.
			iterator = rowList.iterator();
		}

		public Row next() throws Exception {
			
	        Object[] data = (Object[])iterator.next();
	        // The loop runs to data.length, so a row array must not have more entries than there
	        // are columns.
	        for (int i = 0, length = data.length; i < length; i++)
	        	columns[i].setData(data[i]);
			return new Row(columns);
		}

		public boolean hasNext() {
			
			return iterator.hasNext();
		}
		
	}

	@Override
	public boolean isLargeData() {
		// Data built this way is always reported as not large.
		return false;
	}
}
