/*
 * Wraps one sheet name to delete and builds the array of them from SHEET_TABLE rows in row order,
 * checking each name as it is read.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;

public class DeleteSheetEntry {

	private final String sheetName;

	public DeleteSheetEntry(String sheetName) {
		this. sheetName = sheetName;
	}

	public String getSheetName() {
		return sheetName;
	}

	/**
	 * An empty table yields an empty array, since no fallback to all sheets exists here. The first
	 * name that fails verifySheetNameForOperation throws and stops the build.
	 */
	public static DeleteSheetEntry[] createDeleteSheetEntries(OperationConfiguration conf, OperationContext context)
			throws InvalidPropertyConfigurationException {
		Configuration.Table sheetTable = conf.getTable("SHEET_TABLE");
		List<DeleteSheetEntry> sheetDeleteList = new ArrayList<>();
		int length = sheetTable.getRowCount();
		for (int i = 0; i < length; i++) {
			String deleteSheetName = sheetTable.getValue(i, "SHEET_NAME").toString();
			OperationConfiguratorUtil.verifySheetNameForOperation(deleteSheetName);
			sheetDeleteList.add(new DeleteSheetEntry(deleteSheetName));
		}
		return sheetDeleteList.toArray(new DeleteSheetEntry[sheetDeleteList.size()]);
	}

}
