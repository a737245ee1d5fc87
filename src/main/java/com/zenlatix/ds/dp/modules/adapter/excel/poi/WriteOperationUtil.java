/*
 * Creates a named sheet in a workbook and moves it to the requested position.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.fw.LoggingContext;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

class WriteOperationUtil {

	static Sheet createSheet(final Workbook workbook, final LoggingContext log, final String sheetName,
			final ExcelPOIAdapterConstants.SheetPosition position) {

		// FIRST moves the sheet to index 0; any other position gives -1, which leaves the sheet
		// where createSheet placed it.
		final int sheetIndex = position == ExcelPOIAdapterConstants.SheetPosition.FIRST ? 0 : -1;
		return createSheet(workbook, log, sheetName, sheetIndex);
	}

	static Sheet createSheet(final Workbook workbook, final LoggingContext log, final String sheetName,
			final int sheetIndex) {

		log.finest(() -> Messages.getString("msg.sheet.creating" ,sheetName)); //$NON-NLS-1$

		final Sheet sheet = workbook.createSheet(sheetName);

		if (sheet == null) {
			throw new IllegalStateException("Cannot create sheet " + sheetName);
		}

		if (sheetIndex >= 0) {
			workbook.setSheetOrder(sheetName, sheetIndex);
		}
		return sheet;
	}
}
