package com.zenlatix.ds.dp.modules.adapter.excel;

import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.Helper;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * Fills the sheet choices of the specific-cell settings from an OOXML workbook.
 */
public class GetSpecificCellDataOperationHandler {

	/** The handler of the file's format, or null for a path of no supported format. */
	public static GetSpecificCellDataOperationHandler newInstance(String filePath) {
		return filePath != null && ExcelAdapterUtil.isOOXMLFormat(filePath) ? new GetSpecificCellDataOperationHandler() : null;
	}

	public void setSheetNames(OperationContext context, PropertyConstraint constraint, String filePath) throws Exception {
		Helper.setSheetNames(context, constraint, filePath, true);
	}
}
