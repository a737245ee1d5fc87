package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.OOXMLDeleteSheetOperationHandler;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * The delete_sheet work of one workbook format.
 */
public abstract class DeleteSheetOperationHandler {

	/** The handler of the file's format, or null for a path of no supported format. */
	public static DeleteSheetOperationHandler newInstance(String filePath) {
		return filePath != null && ExcelAdapterUtil.isOOXMLFormat(filePath) ? new OOXMLDeleteSheetOperationHandler() : null;
	}

	public abstract Operation createOperation(FileConnection conn, DeleteSheetEntry[] deleteSheetEntries, OperationContext context)
			throws Exception;

	public abstract void setSheetNames(OperationContext context, String filePath, PropertyConstraint... constraints) throws Exception;
}
