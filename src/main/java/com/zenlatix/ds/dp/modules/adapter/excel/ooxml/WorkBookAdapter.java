package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.OOXMLCopySheetEntry;

import java.io.OutputStream;

/**
 * A workbook being changed by a sheet operation, written out at the end.
 */
interface WorkBookAdapter {

	void deleteSheet(String sheetName) throws Exception;

	/** Copies the sheets of the entries in order, then writes the workbook to out. */
	void copySheets(OutputStream out, OOXMLCopySheetEntry[] entries) throws Exception;

	void write(OutputStream out) throws Exception;
}
