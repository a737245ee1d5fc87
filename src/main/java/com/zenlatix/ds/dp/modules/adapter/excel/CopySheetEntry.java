/*
 * Holds one sheet-copy instruction: the source file, the source sheet, the target sheet name, and
 * whether the source and target files are the same. Arrays of these are built either from the
 * configured sheet table or from a full list of sheet names. Table rows are read in order and each
 * name is checked before its entry is made, so the result keeps row order.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;

public class CopySheetEntry {

	private final String sourceFilePath;

	private final String sourceSheetName;

	private final String targetSheetName;

	/**
	 * True when the configured source path equals the target path as exact strings, so two
	 * differently written paths to one file count as different files.
	 */
	private final boolean isSourceFileSameAsTarget;

	public CopySheetEntry(String sourceFilePath, String sourceSheetName, String targetSheetName,
			boolean isSourceFileSameAsTarget) {
		this.sourceFilePath = sourceFilePath;
		this.sourceSheetName = sourceSheetName;
		this.targetSheetName = targetSheetName;
		this.isSourceFileSameAsTarget = isSourceFileSameAsTarget;
	}

	public String getSourceFilePath() {
		return sourceFilePath;
	}

	public boolean isSourceFileSameAsTarget() {
		return isSourceFileSameAsTarget;
	}

	public String getSourceSheetName() {
		return sourceSheetName;
	}

	public String getTargetSheetName() {
		return targetSheetName;
	}

	/**
	 * Builds one entry per SHEET_TABLE row, and an empty table gives an empty array, which the
	 * caller treats as a request to copy all sheets. A name that fails verifySheetNameForOperation
	 * throws at once, and no partial array is returned.
	 */
	public static CopySheetEntry[] createCopySheetEntries(OperationConfiguration conf, OperationContext context)
			throws InvalidPropertyConfigurationException {
		String sourceFilePath = conf.getValue("SOURCE_FILE_PATH").toString();
		String targetFilePath = conf.getValue("FILE_PATH").toString();
		Configuration.Table sheetTable = conf.getTable("SHEET_TABLE");
		List<CopySheetEntry> sheetCopyList = new ArrayList<>();
		int length = sheetTable.getRowCount();
		for (int i = 0; i < length; i++) {
			String sourceSheetName = sheetTable.getValue(i, "SOURCE_SHEET_NAME").toString();
			OperationConfiguratorUtil.verifySheetNameForOperation(sourceSheetName);
			String targetSheetName = sheetTable.getValue(i, "TARGET_SHEET_NAME").toString();
			OperationConfiguratorUtil.verifySheetNameForOperation(targetSheetName);
			sheetCopyList
					.add(new CopySheetEntry(sourceFilePath, sourceSheetName, targetSheetName, sourceFilePath.equals(targetFilePath)));
		}
		return sheetCopyList.toArray(new CopySheetEntry[sheetCopyList.size()]);
	}

	/**
	 * Each name serves as both source and target sheet name. For example, {"Data", "Summary"}
	 * yields Data copied as Data and Summary copied as Summary, all sharing the same path and
	 * same-file flag.
	 */
	public static CopySheetEntry[] createAllSheetEntries(String sourceFilePath,String[] sourceSheetNames, boolean isSourceFileSameAsTarget) {
		CopySheetEntry[] entries = new CopySheetEntry[sourceSheetNames.length];
		for (int i = 0; i < sourceSheetNames.length; i++) {
			entries[i] = new CopySheetEntry(sourceFilePath, sourceSheetNames[i], sourceSheetNames[i],isSourceFileSameAsTarget);
		}
		return entries;
	}
	
}
