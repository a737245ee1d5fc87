package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception;

/**
 * 操作処理においてシート更新に失敗した場合の例外
 * 
 */
public class WorksheetUpdateFailedException extends Exception {

	/**
	 * コンストラクタ
	 * @param sheetName シート名
	 * @param colCount 列数
	 * @param rowCount 行数
	 * @param cause 原因
	 */
	public WorksheetUpdateFailedException(String sheetName, int colCount, int rowCount, Throwable cause) {
		// The column count comes before the row count, both in the parameters and in the message
		// arguments. Callers must keep that order.
		super(createMessage(sheetName, colCount, rowCount), cause);
	}

	private static String createMessage(String sheetName, int colCount, int rowCount){
		return Messages.getString("WorksheetUpdateFailedException.exception.msg", sheetName, colCount, rowCount);
	}
}
