/*
 * Reads one sheet's write settings from an OperationConfiguration once, in the constructor, and
 * exposes them through getters. The sheet name is validated, the column table is reduced to
 * ColumnEntry objects for rows flagged as targets, and the start condition is built by
 * WriteCondition.of. Configuration errors therefore surface as
 * InvalidPropertyConfigurationException when the object is created. ColumnEntry carries the only
 * mutable state: a start-row cell type and style set after construction.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;

final class WriteSheetConfig {

	private final String sheetName;
	private final List<ColumnEntry> columnEntries;
	private final boolean useFormatFromData;
	private final boolean writeHeader;
	private final boolean overwrite;
	private final boolean insert;
	private final boolean deleteSheet;
	private final WriteCondition startCondition;
	private final ExcelPOIAdapterConstants.SheetPosition sheetPosition;

	String getSheetName() {
		return sheetName;
	}

	WriteSheetConfig(final OperationConfiguration conf) throws InvalidPropertyConfigurationException {

		/*
		 * sheet target name
		 */
		final String sheetName = conf.getValue("SHEET_NAME").toString();
		ConfiguratorUtil.validateSheetName(sheetName);
		this.sheetName = sheetName;

		/*
		 * column configuration > map name and target column
		 */
		final List<ColumnEntry> entries = new ArrayList<>();
		final Configuration.Table colTable = conf.getTable("COLUMN_LIST_TABLE");
		ConfiguratorUtil.validateColumnTable(colTable);

		// A blank column number means the column right after the previous target entry, and
		// starting at -1 makes a leading blank column 0; an explicit index 2 followed by two
		// blanks gives 2, 3, 4.
		int previousIndex = -1;
		final int count = colTable.getRowCount();
		for (int i = 0; i < count; i++) {

			// Non-target rows are skipped and do not advance previousIndex.
			final boolean isTarget = colTable.getValue(i, "COLUMN_LIST_IS_TARGET").toBoolean(false);

			if (isTarget) {
				final String columnValue = colTable.getValue(i, "COLUMN_LIST_COLUMN_NUMBER").toString("");
				final int currentIndex = columnValue.isEmpty() ? previousIndex + 1 : ConfiguratorUtil.toColumnIndex(columnValue);

				// Passes the general format as the fallback when the row gives no format.
				entries.add(ColumnEntry.of(
						currentIndex,
						colTable.getValue(i, "COLUMN_LIST_TABLE_COLUMN_NAME").toString(),
						ExcelPOIAdapterConstants.WriteFormatMode.valueOf(colTable.getValue(i, "COLUMN_FORMATTING_TYPE_CONFIG").toString()),
						ExcelPOIAdapterConstants.DSCellTypes.of(colTable.getValue(i, "COLUMN_LIST_TABLE_COLUMN_TYPE").toString()),
						colTable.getValue(i, "COLUMN_LIST_FORMAT")
								.toString(ExcelPOIAdapterConstants.Formats.getGeneralFormat())));

				previousIndex = currentIndex;
			}
		}
		// Callers cannot add or remove entries, though each entry's start-row settings stay
		// settable.
		this.columnEntries = Collections.unmodifiableList(entries);

		/*
		 * Use format from data ?
		 */
		this.useFormatFromData = conf.getValue("FORMAT_FROM_MAPPER").toBoolean();

		/*
		 * Start condition
		 */
		this.startCondition = WriteCondition.of(conf);

		/*
		 * WriteHeader
		 */

		this.writeHeader = conf.getValue("WRITE_HEADER").toBoolean();

		/*
		 * Overwrite configurations
		 */
		this.overwrite = conf.getValue("OVER_WRITE_MODE").toBoolean();
		this.insert = conf.getValue("INSERT_MODE").toBoolean();
		this.deleteSheet = conf.getValue("DELETE_SHEET").toBoolean();

		/*
		 * Sheet position
		 */
		this.sheetPosition = ExcelPOIAdapterConstants.SheetPosition.of(conf.getValue("NEW_SHEET_POSITION").toString());
	}

	List<ColumnEntry> getColumnEntries() {
		return columnEntries;
	}

	boolean isUseFormatFromData() {
		return useFormatFromData;
	}

	boolean isWriteHeader() {
		return writeHeader;
	}

	boolean canOverwrite() {
		return overwrite;
	}

	boolean isInsert() {
		return insert;
	}

	boolean isDeleteSheet() {
		return deleteSheet;
	}

	WriteCondition getStartCondition() {
		return startCondition;
	}

	ExcelPOIAdapterConstants.SheetPosition getSheetPosition() {
		return sheetPosition;
	}

	/**
	 * Settings for one target column: index and name here, while write mode, type and format go to
	 * CellWriter.CellWriteConfig.
	 */
	static final class ColumnEntry extends CellWriter.CellWriteConfig {

		private final String name;
		private final int colIndex;
		/**
		 * Not set by the constructor; these stay null until their setters are called.
		 */
		private CellType startRowCellType;
		private CellStyle startRowCellStyle;

		static ColumnEntry of(final int colIndex, final String name, final ExcelPOIAdapterConstants.WriteFormatMode mode,
				final ExcelPOIAdapterConstants.DSCellTypes.Type type, final String format) {
			return new ColumnEntry(colIndex, name, mode, type, format);
		}

		private ColumnEntry(final int colIndex, final String name, final ExcelPOIAdapterConstants.WriteFormatMode mode,
				final ExcelPOIAdapterConstants.DSCellTypes.Type type, final String format) {
			super(mode, type, format);
			this.colIndex = colIndex;
			this.name = name;
		}

		String getName() {
			return this.name;
		}

		void setStartRowCellType(CellType startRowCellType) {
			this.startRowCellType = startRowCellType;
		}

		void setStartRowCellStyle(CellStyle startRowCellStyle) {
			this.startRowCellStyle = startRowCellStyle;
		}

		CellStyle getStartRowCellStyle() {
			return this.startRowCellStyle;
		}

		int getColIndex() {
			return colIndex;
		}


	}

}
