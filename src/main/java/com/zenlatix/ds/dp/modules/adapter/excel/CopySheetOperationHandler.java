package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.OOXMLCopySheetOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * The copy_sheet work of one workbook format.
 */
public abstract class CopySheetOperationHandler {

	/** The handler of the file's format, or null for a path of no supported format. */
	public static CopySheetOperationHandler newInstance(String filePath) {
		return filePath != null && ExcelAdapterUtil.isOOXMLFormat(filePath) ? new OOXMLCopySheetOperationHandler() : null;
	}

	public abstract Operation createOperation(FileConnection conn, CopySheetEntry[] copySheetEntries, OperationContext context)
			throws Exception;

	public abstract String[] getSheetNames(OperationContext context, String filePath) throws Exception;

	public abstract void setSheetNames(OperationContext context, String filePath, PropertyConstraint... constraints) throws Exception;
}
