/*
 * Holds one POI workbook for the whole of a sheet operation: sheets are deleted or copied in
 * memory, then the workbook is written to a stream and closed. copySheets ends by calling write,
 * so after either of those calls the instance is closed and must not be used again. Source
 * workbooks from other packages are opened on demand during one copySheets call, cached by their
 * source object, and closed before the target is written.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.ooxml;

import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.OOXMLCopySheetEntry;
import com.zenlatix.ds.dp.modules.adapter.excel.ooxml.api.zip.ZipDataSource;
import com.zenlatix.ds.dp.modules.adapter.excel.poi.SheetAlreadyExistsException;
import com.zenlatix.ds.dp.modules.adapter.excel.poi.SheetNotFoundException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * An Excel 2007 (OOXML) workbook opened with POI: an existing package, or a new workbook holding
 * the single sheet "Sheet1". A sheet of the same workbook is cloned; a sheet of another workbook
 * is copied cell by cell with its values, formulas, styles, row heights, column widths and merged
 * regions.
 */
class Excel2007WorkBookAdapter implements WorkBookAdapter {

	private final OperationContext context;
	private final XSSFWorkbook workbook;

	Excel2007WorkBookAdapter(OperationContext context, ZipDataSource source) throws Exception {
		this.context = context;
		// The constructor consumes the whole stream, so the stream can be closed as soon as the
		// workbook is built.
		try (InputStream in = source.getInputStream()) {
			this.workbook = new XSSFWorkbook(in);
		}
	}

	Excel2007WorkBookAdapter(OperationContext context, String filePath) {
		this.context = context;
		this.workbook = new XSSFWorkbook();
		this.workbook.createSheet("Sheet1");
	}

	public void deleteSheet(String sheetName) throws Exception {
		workbook.removeSheetAt(indexOf(workbook, sheetName));
	}

	/**
	 * Turns POI's negative index for an unknown name into a SheetNotFoundException whose message
	 * carries the name.
	 */
	private static int indexOf(XSSFWorkbook book, String sheetName) throws SheetNotFoundException {
		int index = book.getSheetIndex(sheetName);
		if (index < 0) {
			throw new SheetNotFoundException(Messages.getString("Excel2007WorkBookAdapter.sheet.not.found", sheetName));
		}
		return index;
	}

	public void copySheets(OutputStream out, OOXMLCopySheetEntry[] entries) throws Exception {
		Map<ZipDataSource, XSSFWorkbook> sources = new HashMap<ZipDataSource, XSSFWorkbook>();
		try {
			for (OOXMLCopySheetEntry entry : entries) {
				// The target name is checked before each copy, so a name that is already present,
				// including one made by an earlier entry of the same call, stops the call before
				// anything is written.
				if (workbook.getSheetIndex(entry.getTargetSheetName()) >= 0) {
					throw new SheetAlreadyExistsException(Messages.getString("Excel2007WorkBookAdapter.sheet.exists", entry.getTargetSheetName()));
				}
				// A same-file copy is cloned inside this workbook, which already holds the earlier
				// entries' results, so an earlier copy can itself serve as a source.
				if (entry.isSourceFileSameAsTarget()) {
					workbook.cloneSheet(indexOf(workbook, entry.getSourceSheetName()), entry.getTargetSheetName());
				} else {
					// The cache is keyed by the source object, so entries that share one source
					// instance parse its package only once.
					XSSFWorkbook source = sources.get(entry.getSource());
					if (source == null) {
						try (InputStream in = entry.getSource().getInputStream()) {
							source = new XSSFWorkbook(in);
						}
						sources.put(entry.getSource(), source);
					}
					// The source sheet is resolved before the target sheet is created, so a
					// missing source leaves no empty sheet behind.
					XSSFSheet from = source.getSheetAt(indexOf(source, entry.getSourceSheetName()));
					copy(from, workbook.createSheet(entry.getTargetSheetName()));
				}
				context.log().debug(Messages.getString("Excel2007WorkBookAdapter.copied", entry.getSourceSheetName(), entry.getTargetSheetName()));
			}
		} finally {
			// Source workbooks are only read, and they are closed whether copying succeeded or
			// failed.
			for (XSSFWorkbook source : sources.values()) {
				source.close();
			}
		}
		// Output is written only after every entry has succeeded, so a failed copy writes nothing
		// to out.
		write(out);
	}

	private void copy(XSSFSheet from, XSSFSheet to) {
		// Styles are cloned once for each source style index and then reused, so 500 cells that
		// share style index 3 add one style to the target, not 500.
		Map<Short, XSSFCellStyle> styles = new HashMap<Short, XSSFCellStyle>();
		int lastColumn = 0;
		// Only rows and cells that exist in the source are visited, so absent rows stay absent in
		// the copy.
		for (Row row : from) {
			XSSFRow newRow = to.createRow(row.getRowNum());
			newRow.setHeight(row.getHeight());
			for (Cell cell : row) {
				XSSFCell newCell = newRow.createCell(cell.getColumnIndex());
				// The highest column seen bounds the width copy below; if the rightmost cell is in
				// column F (index 5), six widths are copied.
				lastColumn = Math.max(lastColumn, cell.getColumnIndex());
				XSSFCellStyle style = styles.get(cell.getCellStyle().getIndex());
				if (style == null) {
					style = workbook.createCellStyle();
					style.cloneStyleFrom(cell.getCellStyle());
					styles.put(cell.getCellStyle().getIndex(), style);
				}
				newCell.setCellStyle(style);
				// Content is copied by type; blank cells get only their style, and formula cells
				// get the formula text without a cached result.
				switch (cell.getCellType()) {
				case STRING:
					newCell.setCellValue(cell.getStringCellValue());
					break;
				case NUMERIC:
					newCell.setCellValue(cell.getNumericCellValue());
					break;
				case BOOLEAN:
					newCell.setCellValue(cell.getBooleanCellValue());
					break;
				case FORMULA:
					newCell.setCellFormula(cell.getCellFormula());
					break;
				case ERROR:
					newCell.setCellErrorValue(cell.getErrorCellValue());
					break;
				default:
					break;
				}
			}
		}
		for (int i = 0; i <= lastColumn; i++) {
			to.setColumnWidth(i, from.getColumnWidth(i));
		}
		for (CellRangeAddress region : from.getMergedRegions()) {
			to.addMergedRegion(region);
		}
	}

	public void write(OutputStream out) throws Exception {
		try {
			workbook.write(out);
		} finally {
			// The workbook is closed even when writing fails, so this is always the adapter's last
			// call.
			workbook.close();
		}
	}
}
