package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Helpers of the OOXML sheet operations.
 */
public final class Helper {

	private Helper() {
	}

	/** The sheet names of a workbook of the DataSpider file system, in sheet order. */
	public static String[] getSheetNames(OperationContext context, String filePath) throws Exception {
		FileManager fm = context.getProxy(FileManager.class);
		try (InputStream in = fm.getInputStream(filePath); XSSFWorkbook workbook = new XSSFWorkbook(in)) {
			String[] names = new String[workbook.getNumberOfSheets()];
			for (int i = 0; i < names.length; i++) {
				names[i] = workbook.getSheetName(i);
			}
			return names;
		}
	}

	/**
	 * Puts the sheet names of the file into the choices of the constraint. A file that cannot be
	 * read leaves no choices when clearOnError is set, and otherwise fails.
	 */
	public static void setSheetNames(OperationContext context, PropertyConstraint constraint, String filePath, boolean clearOnError)
			throws Exception {
		String[] names;
		try {
			names = getSheetNames(context, filePath);
		} catch (Exception e) {
			if (!clearOnError) {
				throw e;
			}
			names = new String[0];
		}
		Item[] items = new Item[names.length];
		for (int i = 0; i < names.length; i++) {
			items[i] = new Item(names[i]);
		}
		constraint.setItems(items);
	}

	/** A new path in the DataSpider /tmp folder for a workbook being written. */
	public static String generateTmpFilePath() {
		return "/tmp/" + GID.nextID() + ".xlsx";
	}
}
