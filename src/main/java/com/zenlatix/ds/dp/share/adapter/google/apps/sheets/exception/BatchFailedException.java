/*
 * Checked exception carrying a caller-supplied message and, through the two-argument constructor,
 * the underlying cause as well.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception;

/**
 * Google Spreadsheet API処理上エラーが発生した場合
 *
 */
public class BatchFailedException extends Exception {

	public BatchFailedException(String msg, Throwable e) {
		super(msg, e);
	}

	public BatchFailedException(String msg) {
		super(msg);
	}
}
