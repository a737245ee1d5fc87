/*
 * Checks the excel adapter's copy_sheet and delete_sheet against a workbook written fresh for each
 * test at /in/book.xlsx under the temporary root. setUp registers both operation factories and
 * builds the book with POI. Each test runs one operation through AdapterTestSupport with
 * SHEET_TABLE rows, then reopens the resulting workbook to check sheet order, cell contents or the
 * error message.
 */
package com.zenlatix.ds.dp.modules.adapter.excel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExcelSheetOperationTest {

	@TempDir
	Path root;

	private AdapterTestSupport support;
	private DataProcessingComponentManager excel;

	@BeforeEach
	void setUp() throws Exception {
		support = new AdapterTestSupport(root.toFile());
		// The manager is built from the copy and delete sheet factories alone.
		excel = support.register("excel_adapter", new CopySheetOperationFactory(), new DeleteSheetOperationFactory());
		// a workbook of three sheets, each with two rows naming the sheet
		try (XSSFWorkbook book = new XSSFWorkbook()) {
			for (String name : new String[] { "A", "B", "C" }) {
				XSSFSheet sheet = book.createSheet(name);
				sheet.createRow(0).createCell(0).setCellValue(name + "1");
				// Row 1 holds a number in column B, so copies can be checked for numeric cells as
				// well as strings.
				sheet.createRow(1).createCell(1).setCellValue(2.5);
			}
			// The /in folder has to exist before FileOutputStream can open the file.
			support.file("/in/book.xlsx").getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(support.file("/in/book.xlsx"))) {
				book.write(out);
			}
		}
	}

	/**
	 * Returns sheet names in workbook order from a root-relative path; the stream and the book are
	 * closed before returning.
	 */
	private List<String> sheetNames(String path) throws Exception {
		List<String> names = new ArrayList<>();
		try (InputStream in = new FileInputStream(support.file(path)); XSSFWorkbook book = new XSSFWorkbook(in)) {
			book.forEach(sheet -> names.add(sheet.getSheetName()));
		}
		return names;
	}

	@Test
	void copySheetCopiesTwoSheetsIntoANewWorkbook() throws Exception {
		// Sheets are listed C, then A, and the new workbook keeps that listed order rather than
		// the source order.
		support.run(excel, "copy_sheet", new HashMap(), "SOURCE_FILE_PATH=/in/book.xlsx", "FILE_PATH=/out/copy.xlsx",
				"SHEET_TABLE[0].SOURCE_SHEET_NAME=C", "SHEET_TABLE[0].TARGET_SHEET_NAME=C copy",
				"SHEET_TABLE[1].SOURCE_SHEET_NAME=A", "SHEET_TABLE[1].TARGET_SHEET_NAME=A copy");
		assertEquals(Arrays.asList("C copy", "A copy"), sheetNames("/out/copy.xlsx"));
		try (InputStream in = new FileInputStream(support.file("/out/copy.xlsx")); XSSFWorkbook book = new XSSFWorkbook(in)) {
			// Cell contents follow the copy: the string C1 in C's first cell and 2.5 in A's row 1.
			assertEquals("C1", book.getSheet("C copy").getRow(0).getCell(0).getStringCellValue());
			assertEquals(2.5, book.getSheet("A copy").getRow(1).getCell(1).getNumericCellValue());
		}
	}

	@Test
	void copySheetRefusesANameTheTargetHolds() {
		// Source and target are the same file, so the target already holds a sheet named B.
		Exception e = assertThrows(Exception.class, () -> support.run(excel, "copy_sheet", new HashMap(),
				"SOURCE_FILE_PATH=/in/book.xlsx", "FILE_PATH=/in/book.xlsx",
				"SHEET_TABLE[0].SOURCE_SHEET_NAME=A", "SHEET_TABLE[0].TARGET_SHEET_NAME=B"));
		assertTrue(e.getMessage().contains("already exists"), e.getMessage());
	}

	@Test
	void deleteSheetRemovesTheNamedSheets() throws Exception {
		// Deletes A and C in place, so only B is left.
		support.run(excel, "delete_sheet", new HashMap(), "FILE_PATH=/in/book.xlsx",
				"SHEET_TABLE[0].SHEET_NAME=A", "SHEET_TABLE[1].SHEET_NAME=C");
		assertEquals(Arrays.asList("B"), sheetNames("/in/book.xlsx"));
	}

	@Test
	void deleteSheetFailsOnAMissingSheet() {
		// Z is none of A, B or C, and the message names the missing sheet.
		Exception e = assertThrows(Exception.class, () -> support.run(excel, "delete_sheet", new HashMap(),
				"FILE_PATH=/in/book.xlsx", "SHEET_TABLE[0].SHEET_NAME=Z"));
		assertEquals("The sheet Z does not exist.", e.getMessage());
	}
}
