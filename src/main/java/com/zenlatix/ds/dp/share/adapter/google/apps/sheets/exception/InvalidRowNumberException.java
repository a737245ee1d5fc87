/*
 * Reports an invalid row number; both constructors build the same localized message from the given
 * row number text through createMessage, and one also keeps the cause.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception;

/**
 * 無効な行数指定を行った場合の例外
 * 
 */
public class InvalidRowNumberException extends Exception {

	/**
	 * コンストラクタ
	 * @param rowNumber 行数
	 */
	public InvalidRowNumberException(String rowNumber) {
		super(createMessage(rowNumber));
	}

	/**
	 * @param rowNumber 行数
	 * @param cause 原因
	 */
	public InvalidRowNumberException(String rowNumber, Throwable cause) {
		super(createMessage(rowNumber), cause);
	}

	private static String createMessage(String rowNumber){
		return Messages.getString("InvalidRowNumberException.exception.msg", rowNumber);
	}

}
