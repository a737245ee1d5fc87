package com.zenlatix.ds.dp.modules.adapter.scripttest.util.generator;

import java.awt.Color;
import java.util.Date;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Every style helper creates a new style in the workbook, and the base style passed in is never
 * modified.
 */
final class PoiUtil {
	/** デフォルトフォント名。 */
	private static final String DEFAULT_FONT_NAME = "\u30e1\u30a4\u30ea\u30aa";

	/** インスタンス化抑止。 */
	private PoiUtil() {
	}

	/**
	 * デフォルトなテキストスタイル。
	 */
	static CellStyle makeDefaultStyle(XSSFWorkbook workbook) {
		XSSFCellStyle style = workbook.createCellStyle();
		style.setBorderBottom(BorderStyle.THIN);
		style.setBorderLeft(BorderStyle.THIN);
		style.setBorderRight(BorderStyle.THIN);
		style.setBorderTop(BorderStyle.THIN);
		style.setVerticalAlignment(VerticalAlignment.TOP); // 上揃え

		Font font = workbook.createFont();
		font.setFontName(DEFAULT_FONT_NAME);
		// 10-point text is the default for all cells built from this style.
		font.setFontHeightInPoints((short) 10);
		style.setFont(font);

		return style;
	}

	/**
	 * 指定された色で背景を塗りつぶすように {@link CellStyle} を作成します。
	 * @param workbook ワークブック
	 * @param style スタイルのベース
	 * @param color 初期化に使用する色。
	 * @return CellStyle。
	 */
	static CellStyle setupColor(XSSFWorkbook workbook, CellStyle style, Color color) {
		XSSFCellStyle newStyle = workbook.createCellStyle();
		// Cloning keeps the borders, alignment and font of the base; only the fill is added.
		newStyle.cloneStyleFrom(style);
		newStyle.setFillForegroundColor(new XSSFColor(color));
		newStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
		return newStyle;
	}

	/**
	 * 指定された色で文字色を変えるように {@link CellStyle} を作成します。
	 * @param workbook ワークブック
	 * @param style スタイルのベース
	 * @param color 初期化に使用する色。
	 * @return CellStyle。
	 */
	static CellStyle setupFontColor(XSSFWorkbook workbook, CellStyle style, Color color) {
		CellStyle newStyle = workbook.createCellStyle();
		newStyle.cloneStyleFrom(style);
		// Fonts are shared by every style that points at them, so recolouring in place would
		// recolour all those cells. A copy is coloured instead, keeping only name, size and
		// colour.
		XSSFFont font = createIncompleteCopy(workbook, workbook.getFontAt(newStyle.getFontIndex()));
		font.setColor(new XSSFColor(color));
		newStyle.setFont(font);
		return newStyle;
	}

	/**
	 * フォント名、サイズ、色だけを引き継いだフォントを作成して返します。
	 * @param workbook ワークブック
	 * @param from コピー元フォント
	 * @return 部分的な共通設定を行ったコピーを返します。
	 */
	private static XSSFFont createIncompleteCopy(XSSFWorkbook workbook, XSSFFont from) {
		XSSFFont font = workbook.createFont();
		font.setFontName(from.getFontName());
		font.setFontHeightInPoints(from.getFontHeightInPoints());
		// setupFontColor overwrites this colour right after the copy.
		font.setColor(from.getXSSFColor());
		return font;
	}

	/**
	 * 指定された行にテキストセルを作成します。
	 * @param r 行。
	 * @param index インデックス（0が先頭）。
	 * @param value 値。
	 * @param style セルスタイル。
	 */
	static void setupCell(XSSFRow r, int index, String value, CellStyle style) {
		XSSFCell c = setupCellStyle(r, index, style);
		c.setCellValue(value);
	}

	/**
	 * 指定された行に数値セルを作成します。
	 * @param r 行。
	 * @param index インデックス（0が先頭）。
	 * @param value 値。null を指定すると値は空欄になります。
	 * @param style セルスタイル。
	 */
	static void setupCell(XSSFRow r, int index, Integer value, CellStyle style) {
		XSSFCell c = setupCellStyle(r, index, style);
		if (value == null) {
			// A bare null would be ambiguous among the setCellValue overloads. The cast picks the
			// String one, which leaves the cell blank.
			c.setCellValue((String) null);
		} else {
			// Excel stores every number as a double, so the int is widened.
			c.setCellValue(value.intValue());
		}
	}

	/**
	 * 指定された行に数値セルを作成します。
	 * @param r 行。
	 * @param index インデックス（0が先頭）。
	 * @param value 値。null を指定すると値は空欄になります。
	 * @param style セルスタイル。
	 */
	static void setupCell(XSSFRow r, int index, Double value, CellStyle style) {
		XSSFCell c = setupCellStyle(r, index, style);
		if (value == null) {
			c.setCellValue((String) null);
		} else {
			c.setCellValue(value.doubleValue());
		}
	}

	/**
	 * @param r 行。
	 * @param index インデックス（0が先頭）。
	 * @param style セルスタイル。
	 * @return セル
	 */
	private static XSSFCell setupCellStyle(XSSFRow r, int index, CellStyle style) {
		XSSFCell c = r.createCell(index);
		c.setCellStyle(style);
		return c;
	}

	/**
	 * 指定された行に日付セルを作成し、日付形式のスタイルを設定します。
	 */
	static void setupCell(XSSFRow r, int index, Date value, CellStyle style, XSSFWorkbook workbook) {
		XSSFCell c = r.createCell(index);
		c.setCellValue(value);
		// Each date cell gets its own new style, so the style passed in is never applied directly.
		// In this pattern, mm after h means minutes.
		CellStyle newStyle = setupDateFormat(workbook, style, "yyyy/mm/dd h:mm:ss"); //$NON-NLS-1$
		c.setCellStyle(newStyle);
	}

	/**
	 * 指定された日付形式に従う CellStyle を作成します。
	 * @param workbook ワークブック
	 * @param style フォントなどを引き継ぐスタイル
	 * @param format 日付形式
	 * @return CellStyle
	 */
	private static CellStyle setupDateFormat(XSSFWorkbook workbook, CellStyle style, String format) {
		// An existing format string reuses its index; a new one is added to the workbook.
		final short dataFormat = workbook.getCreationHelper().createDataFormat().getFormat(format);
		CellStyle newStyle = workbook.createCellStyle();
		newStyle.cloneStyleFrom(style);
		newStyle.setDataFormat(dataFormat);
		return newStyle;
	}
}
