/*
 * Puts off creating the table data until it is needed, using two suppliers: one gives a TableData
 * view and one gives a SpliterableTableData view. Each supplier is called on first need and its
 * result is kept. Every table operation goes to the TableData view, and spliterator goes to the
 * spliterable view. Column types and the large-data flag come from the constructor, so reading
 * them never calls a supplier. close releases only the views that were already created.
 */
package com.zenlatix.ds.xmlfw.table;

import com.zenlatix.ds.common.dp.Disposable;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.SpliterableTableData;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.common.xmlfw.table.TableRowList;
import com.zenlatix.ds.common.xmlfw.xml.XmlParser;

import java.io.InputStream;
import java.util.Spliterator;
import java.util.function.Supplier;

import org.w3c.dom.Document;

public class TableDataSupplierHolder implements SpliterableTableData {
	
	private final int[] columnTypes;
	
	private final Supplier<TableData> tableSp;
	
	private final Supplier<SpliterableTableData> splitrSp;
	
	private final boolean largeData;
	
	public TableDataSupplierHolder(Supplier<TableData> tableSp,
			Supplier<SpliterableTableData> splitrSp, int[] columnTypes, boolean largeData) {

		this.columnTypes = columnTypes;
		this.tableSp = tableSp;
		this.splitrSp = splitrSp;
		this.largeData = largeData;
	}

	@Override
	public int[] getColumnTypes() {

		return this.columnTypes;
	}

	@Override
	public TableRowIterator getTableRowIterator() throws Exception {

		return asTableData().getTableRowIterator();
	}

	@Override
	public TableRowList getTableRowList() throws Exception {
		
		return asTableData().getTableRowList();
	}

	@Override
	public Row getRow(int index) throws Exception {

		return asTableData().getRow(index);
	}

	@Override
	public int getRowCount() throws Exception {

		return asTableData().getRowCount();
	}

	@Override
	public XmlParser getXmlParser() throws Exception {

		return asTableData().getXmlParser();
	}

	@Override
	public Document getXmlDocument() throws Exception {

		return asTableData().getXmlDocument();
	}

	@Override
	public InputStream getXmlInputStream() throws Exception {

		return asTableData().getXmlInputStream();
	}

	@Override
	public void dump(String targetPath) throws Exception {
		
		asTableData().dump(targetPath);
	}

	private TableData tableData = null;
	
	private SpliterableTableData spData = null;
	
	@Override
	public void close() throws Exception {
		// A view that was never created stays uncreated, because close reads the fields directly
		// instead of calling the suppliers.
		if (tableData != null && tableData instanceof Disposable) {
			((Disposable) tableData).dispose();
		}
		if (spData != null) {
			spData.close();
		}
	}

	@Override
	public Spliterator<Row> spliterator() {

		return asSpliterableTableData().spliterator();
	}

	public TableData asTableData() {
		if (tableData != null) {
			return tableData;
		}
		// A null result is not cached, so the next call asks the supplier again.
		return tableData = tableSp.get();
	}

	public SpliterableTableData asSpliterableTableData() {
		if (spData != null) {
			return spData;
		}
		// Same caching as asTableData; a null from the supplier leads to another call to the
		// supplier next time.
		return spData = splitrSp.get();
	}
	
	@Override
	public boolean isLargeData() {
		return largeData;
	}
}
