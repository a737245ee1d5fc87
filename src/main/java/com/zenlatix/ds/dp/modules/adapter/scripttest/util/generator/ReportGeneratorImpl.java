/*
 * Builds an xlsx workbook with one sheet from a ProjectResult and writes it to a path through a
 * FileManager. generate creates a bordered default style and a light-blue header variant. It then
 * drives the nested ProjectGenerator in a fixed order: the project name row, the column header
 * row, one row per script result, and finally column sizing. Result rows take a font color from
 * ScriptResult for failures and errors. The error message column wraps its text and keeps a fixed
 * width.
 */
package com.zenlatix.ds.dp.modules.adapter.scripttest.util.generator;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.scripttest.util.ReportGenerator;
import com.zenlatix.ds.script.testingfw.ProjectResult;
import com.zenlatix.ds.script.testingfw.ScriptResult;

import java.awt.Color;
import java.io.OutputStream;
import java.util.List;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * レポート生成クラス。
 * <p>レポート情報を OOXML (xlsx) 形式で作成します。
 */
class ReportGeneratorImpl implements ReportGenerator {
	/** ヘッダのテキスト部の背景色（水色）。 */
	private static final Color HEADER_BG_COLOR = new Color(155, 194, 230);

	// --------------------------------------------------
	//
	// ReportGenerator の実装。
	//
	// --------------------------------------------------

	/**
	 * {@inheritDoc}
	 * <p>指定されたパスにレポートを出力します。
	 */
	@Override
	public void generate(ProjectResult p, FileManager fileManager, String root) throws Exception {
		// The whole workbook is built in memory first, so an exception while building happens
		// before any output stream is opened.
		XSSFWorkbook workbook = generate(p);
		// try-with-resources closes the stream even when write throws.
		try (OutputStream out = fileManager.getOutputStream(root)) {
			workbook.write(out);
		}
	}

	/** 指定された結果を表すワークブックを返します。*/
	private static XSSFWorkbook generate(ProjectResult p) {
		XSSFWorkbook workbook = new XSSFWorkbook();
		CellStyle style = PoiUtil.makeDefaultStyle(workbook);
		// The header style clones the default style and adds a solid fill, so header cells keep
		// the same borders and font.
		CellStyle labelStyle = PoiUtil.setupColor(workbook, style, HEADER_BG_COLOR);
		ProjectGenerator g = new ProjectGenerator(p, workbook, style, labelStyle);
		// resizeColumns must stay last, because autosizing measures the cells that already exist.
		g.outputNames();
		g.outputDataHeader();
		g.outputResults();
		g.resizeColumns();
		return workbook;
	}

	/**
	 * プロジェクトの結果を出力します。
	 */
	static final class ProjectGenerator {
		/** プロジェクト名の行。 */
		private static final int PROJECT_ROW = 0;

		/** データ部のヘッダ行。 */
		private static final int DATA_HEADER_ROW = 2;

		/** データ部の開始行。 */
		private static final int DATA_ROW_OFFSET = DATA_HEADER_ROW + 1;

		/** プロジェクト名の行の列。 */
		private static final int PROJECT_HEADER_COL = 0;
		/**
		 * Layout: row 0 holds the project label in column 0 and the project name in column 1, row
		 * 2 holds the column headers, and data starts at row 3.
		 */
		private static final int PROJECT_NAME_COL = PROJECT_HEADER_COL + 1;

		/** データ部の列。 */
		private static final int SCRIPT_COL = 0;
		/**
		 * Data columns run from 0 to 6: script, result, message code, error message, execution id,
		 * exit status, execution time. resizeColumns stops at EXECUTION_TIME_COL, so any new
		 * column placed after it would not be sized.
		 */
		private static final int RESULT_COL = SCRIPT_COL + 1;
		private static final int MESSAGE_CODE_COL = RESULT_COL + 1;
		private static final int ERROR_MESSAGE_COL = MESSAGE_CODE_COL + 1;
		private static final int EXECUTION_ID_COL = ERROR_MESSAGE_COL + 1;
		private static final int EXIT_STATUS_COL = EXECUTION_ID_COL + 1;
		private static final int EXECUTION_TIME_COL = EXIT_STATUS_COL + 1;

		/** エラーメッセージ列の列幅。 */
		private static final int ERROR_MESSAGE_COL_WIDTH = 19500;

		/** 出力する結果。 */
		private final ProjectResult result;

		/** ワークブック。 */
		private final XSSFWorkbook workbook;

		/** セルのデフォルトスタイル。 */
		private final CellStyle style;

		/** セルのヘッダスタイル。 */
		private final CellStyle headerStyle;

		/** シート。 */
		private final XSSFSheet sheet;

		/** レポートを構築します。 */
		private ProjectGenerator(ProjectResult p, XSSFWorkbook workbook, CellStyle style, CellStyle headerStyle) {
			this.result = p;
			this.workbook = workbook;
			this.style = style;
			this.headerStyle = headerStyle;
			// The sheet is created once, with a name from the message bundle, and every output
			// method writes into this one sheet.
			this.sheet = workbook.createSheet(Messages.getString("ProjectGenerator.Sheet.ExecutionResultReport")); //$NON-NLS-1$
		}

		// --------------------------------------------------
		//
		// 行出力。
		//
		// --------------------------------------------------

		/** 結果に応じた文字色をセットアップします。 */
		private static CellStyle setupRowColor(ScriptResult r, XSSFWorkbook w, CellStyle s) {
			// FAILURE gets the failure font color, ERROR and BUILD_ERROR share the error color,
			// and any other result returns the base style unchanged. Each colored case creates a
			// new style and font in the workbook on every call.
			switch (r.getResult()) {
				case FAILURE:
					return PoiUtil.setupFontColor(w, s, ScriptResult.FAILURE_FONT_COLOR);
				case ERROR:
				case BUILD_ERROR:
					return PoiUtil.setupFontColor(w, s, ScriptResult.ERROR_FONT_COLOR);
				default:
					return s;
			}
		}

		/** 折り返し対応スタイルを複製します。 */
		private static CellStyle setupWrapText(XSSFWorkbook w, CellStyle base) {
			// A new style is cloned so that the shared base style, used by other cells, stays
			// without wrapping.
			XSSFCellStyle style = w.createCellStyle();
			style.cloneStyleFrom(base);
			style.setWrapText(true); // このテキストは折り返す。
			return style;
		}

		/**
		 * プロジェクト名を出力します。
		 */
		private void outputNames() {
			XSSFRow row = this.sheet.createRow(PROJECT_ROW);
			PoiUtil.setupCell(row, PROJECT_HEADER_COL, Messages.getString("ProjectGenerator.Title.Project"), this.headerStyle); //$NON-NLS-1$
			PoiUtil.setupCell(row, PROJECT_NAME_COL, this.result.getProjectName(), this.style);
		}

		/**
		 * データ列のヘッダを出力します。
		 */
		private void outputDataHeader() {
			// Row 1 is never created, which leaves a blank line between the project row and the
			// headers.
			XSSFRow r = this.sheet.createRow(DATA_HEADER_ROW);
			PoiUtil.setupCell(r, SCRIPT_COL, Messages.getString("ProjectGenerator.ColumnLabel.Script"), this.headerStyle); //$NON-NLS-1$
			PoiUtil.setupCell(r, RESULT_COL, Messages.getString("ProjectGenerator.ColumnLabel.Result"), this.headerStyle); //$NON-NLS-1$
			PoiUtil.setupCell(r, MESSAGE_CODE_COL, Messages.getString("ProjectGenerator.ColumnLabel.MessageCode"), this.headerStyle); //$NON-NLS-1$
			PoiUtil.setupCell(r, ERROR_MESSAGE_COL, Messages.getString("ProjectGenerator.ColumnLabel.ErrorMessage"), this.headerStyle); //$NON-NLS-1$
			PoiUtil.setupCell(r, EXECUTION_ID_COL, Messages.getString("ProjectGenerator.ColumnLabel.ExecutionID"), this.headerStyle); //$NON-NLS-1$
			PoiUtil.setupCell(r, EXIT_STATUS_COL, Messages.getString("ProjectGenerator.ColumnLabel.ExitStatus"), this.headerStyle); //$NON-NLS-1$
			PoiUtil.setupCell(r, EXECUTION_TIME_COL, Messages.getString("ProjectGenerator.ColumnLabel.ExecutionTime"), this.headerStyle); //$NON-NLS-1$
		}

		/**
		 * 実行結果を出力します。
		 */
		private void outputResults() {
			List<ScriptResult> results = this.result.getResults();
			int resultCount = results.size();
			// Result n goes to row DATA_ROW_OFFSET + n; for example the first result lands in row
			// 3 and the third in row 5.
			for (int n = 0; n < resultCount; ++n) {
				final ScriptResult r = results.get(n);
				XSSFRow row = this.sheet.createRow(DATA_ROW_OFFSET + n);

				// The style is computed per row. The script name cell keeps the plain style, so
				// only the columns from the result onward show the result's color.
				CellStyle rowStyle = setupRowColor(r, this.workbook, this.style);
				PoiUtil.setupCell(row, SCRIPT_COL, r.getScriptName(), this.style);
				PoiUtil.setupCell(row, RESULT_COL, r.getResult().toString(), rowStyle);
				PoiUtil.setupCell(row, MESSAGE_CODE_COL, r.getMessageCode(), rowStyle);
				// Wrapping is layered on top of the row color, which adds one more style for each
				// row.
				PoiUtil.setupCell(row, ERROR_MESSAGE_COL, r.getErrorMessage(), setupWrapText(this.workbook, rowStyle));
				// The setupCell overload is chosen by each getter's declared type; the Integer and
				// Double overloads leave the cell blank when the value is null.
				PoiUtil.setupCell(row, EXECUTION_ID_COL, r.getExecutionId(), rowStyle);
				PoiUtil.setupCell(row, EXIT_STATUS_COL, r.getExitStatus(), rowStyle);
				PoiUtil.setupCell(row, EXECUTION_TIME_COL, r.getSecondsElapsed(), rowStyle);
			}
		}

		/**
		 * 列幅を実際の状態にあわせてリサイズします。
		 */
		private void resizeColumns() {
			// Covers columns 0 through EXECUTION_TIME_COL inclusive, so all seven data columns are
			// sized.
			for (int n = 0; n <= EXECUTION_TIME_COL; ++n) {
				if (n == ERROR_MESSAGE_COL) {
					// The error message column gets a fixed width instead of autosizing, so long
					// wrapped messages grow downward rather than widening the column.
					this.sheet.setColumnWidth(n, ERROR_MESSAGE_COL_WIDTH);
				} else {
					// Passing true makes autosizing take merged cells into account as well.
					this.sheet.autoSizeColumn(n, true);
				}
			}
		}
	}
}
