/*
 * Checked exception for a missing sheet, carrying a caller-supplied message.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception;

/**
 * Sheet未検出例外
 * 
 */
public class SheetNotFoundException extends Exception {
	public SheetNotFoundException(String msg) {
		super(msg);
	}
}
