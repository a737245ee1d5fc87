/*
 * Splits table data into consecutive MemoryTableData chunks of at most division rows, taking the
 * column types from the first row of each chunk. With 5 rows and division 2, successive next calls
 * yield 2, 2 and 1 rows, after which hasNext is false.
 */
package com.zenlatix.ds.dp.modules.converter.filter;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.table.MemoryTableData;

import java.util.ArrayList;
import java.util.List;

class TableDataIterator implements DataIterator {

	private final TableData data;
	private final int division;
	private final TableRowIterator rowIterator;

	TableDataIterator(TableData data, int division) throws Exception {
		Assert.notNull(data, Messages.getString("TableDataIterator.0"));
		Assert.greaterThan(0, division, Messages.getString("TableDataIterator.1"));
		this.data = data;
		this.division = division;
		this.rowIterator = data.getTableRowIterator();
	}

	public Object next() throws Exception {
		int[] columnTypes = new int[0];
		List<Object[]> nextRowList = new ArrayList<Object[]>();
		for (int i = 0; i < division; i++) {
			Row nextRow = rowIterator.next();
			if (i == 0) columnTypes = nextRow.getColumnTypes();
			nextRowList.add(nextRow.getColumnValues());
			// Stops early when rows run out, which produces the short final chunk.
			if (rowIterator.hasNext() == false)
				break;
		}
		return new MemoryTableData(columnTypes, nextRowList);
	}

	public boolean hasNext() throws Exception {
		return rowIterator.hasNext();
	}

	/**
	 * Closes the row iterator obtained in the constructor.
	 */
	public void dispose() throws Exception {
		if (rowIterator != null) {
			rowIterator.close();
		}
	}

}
