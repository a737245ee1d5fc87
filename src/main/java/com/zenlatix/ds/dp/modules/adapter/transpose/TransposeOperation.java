/*
 * Transposes the table stored under "main_data". Each input row is read through a row iterator,
 * and value j of that row is appended to output list j, so the first row's column count sets how
 * many output rows there are. Once the iterator is closed, a table builder with one column per
 * input row and one fixed type code writes each collected list out as a row. The result is
 * returned under "main_data".
 */
package com.zenlatix.ds.dp.modules.adapter.transpose;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * TransposeOperation
 * <p>
 * Swaps the rows and columns of the input table.
 */
public class TransposeOperation implements Operation {
	
	private final OperationConfiguration conf;
	private final OperationContext context;
	
	public TransposeOperation(OperationConfiguration conf, OperationContext context) {
		this.conf = conf;
		this.context = context;
	}
	
	public void destroy() throws Exception {
	}
	
	/**
	 * A null map fails the Assert, and a map without "main_data" throws InputDataNotFoundException
	 * before any parsing starts.
	 */
	@SuppressWarnings("unchecked")
	public Map execute(Map inputData) throws Exception {
		Map<String,Object> ret = new HashMap<String,Object>();
		Assert.notNull(inputData, "inputData");
		
		Object data = inputData.get("main_data");
		if (data == null) {
			throw new InputDataNotFoundException();
		}

		boolean isFirstLine = true;
		int oldRowCount = 0;
		List<List<String>> newRows = new ArrayList<List<String>>();
		
		TableRowIterator i = null;
		try {
			i = DataParserFactory.newTableRowIterator(data);
			while (i.hasNext()) {
				Row record = i.next();
				// one output row per column of the first input row
				if(isFirstLine){
					int columnCount = record.getColumnCount();
					for(int j=0;j<columnCount;j++){
						newRows.add(new ArrayList<String>());
					}
					isFirstLine = false;
				}
				int columnCount = record.getColumnCount();
				// No row may be wider than the first one, because newRows has only as many lists
				// as that row had columns; a narrower row leaves the later output rows shorter.
				for(int j=0;j<columnCount;j++){
					Column column = record.getColumn(j);					
					newRows.get(j).add(column.getStringValue());
				}
				oldRowCount ++;
			}
		} finally {
			// Closing in finally releases the iterator even when parsing or list indexing throws.
			if (i != null)
				i.close();
		}

		// one string column per input row
		int[] columnTypes = new int[oldRowCount];
		// Example: input rows [a,b,c] and [d,e,f] give oldRowCount 2, so the builder has two
		// columns and newRows [[a,d],[b,e],[c,f]] become three output rows; empty input gives zero
		// columns and no rows.
		Arrays.fill(columnTypes, 9);
		TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes);
		
		builder.startConstruction();
		for(Iterator it=newRows.iterator(); it.hasNext();){
			List newRow = (List) it.next();
			builder.startRow();
			int length = newRow.size();
			for(int j=0;j<length;j++){
				String newColumn = (String) newRow.get(j);
				builder.column(newColumn);
			}
			builder.endRow();
		}
		
		builder.endConstruction();
				
		ret.put("main_data", builder.getResult());
		return ret;
	}
}
