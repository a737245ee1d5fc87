package com.zenlatix.ds.dp.modules.adapter.excel;

import java.util.Locale;

/**
 * Helpers of the Excel adapter.
 */
public final class ExcelAdapterUtil {

	private ExcelAdapterUtil() {
	}

	/**
	 * Whether the path names an Office Open XML workbook (.xlsx or .xlsm, in any case).
	 */
	public static boolean isOOXMLFormat(String filePath) {
		String lower = filePath.toLowerCase(Locale.ENGLISH);
		return lower.endsWith(".xlsx") || lower.endsWith(".xlsm");
	}
}
