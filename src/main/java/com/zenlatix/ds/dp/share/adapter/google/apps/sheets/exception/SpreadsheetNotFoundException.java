/*
 * Checked exception for a missing spreadsheet; its localized message is looked up by key with the
 * file name as the argument.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception;

/**
 * スプレッドシートが存在しない場合の例外。
 * 
 */
public class SpreadsheetNotFoundException extends Exception {

	/**
	 * コンストラクタ
	 * @param fileName 不正なファイル名
	 */
	public SpreadsheetNotFoundException(String fileName) {
		super(createMessage(fileName));
	}
	
	private static String createMessage(String fileName){
		return Messages.getString("SpreadsheetNotFoundException.exception.msg", fileName);
	}
}
