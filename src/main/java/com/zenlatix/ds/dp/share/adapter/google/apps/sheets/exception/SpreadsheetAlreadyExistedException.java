/*
 * Checked exception for a spreadsheet that already exists; its message comes entirely from the
 * caller.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception;

/**
 * スプレッドシートが既に存在する場合の例外。
 * 
 */
public class SpreadsheetAlreadyExistedException extends Exception {

	/**
	 * コンストラクタ
	 * @param msg エラーメッセージ
	 */
	public SpreadsheetAlreadyExistedException(String msg) {
		super(msg);
	}
}
