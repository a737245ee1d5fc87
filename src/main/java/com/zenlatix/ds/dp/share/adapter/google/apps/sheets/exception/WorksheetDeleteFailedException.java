/*
 * Reports a failed sheet deletion, building a localized message from the sheet name and the
 * temporary sheet name and keeping the underlying cause.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception;

/**
 * 操作処理にてシート削除に失敗した場合の例外
 * 
 */
public class WorksheetDeleteFailedException extends Exception {
	/**
	 * コンストラクタ
	 * @param sheetName シート名
	 * @param tmpSheetName 一時シート名
	 * @param cause 原因
	 */
	public WorksheetDeleteFailedException(String sheetName, String tmpSheetName, Throwable cause) {
		super(createMessage(sheetName, tmpSheetName), cause);
	}

	private static String createMessage(String sheetName, String tmpSheetName){
		return Messages.getString("WorksheetDeleteFailedException.exception.msg", sheetName, tmpSheetName);
	}

}
