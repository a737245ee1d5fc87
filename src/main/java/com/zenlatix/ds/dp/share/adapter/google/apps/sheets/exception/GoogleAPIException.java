/*
 * IOException subtype for API-caused failures: one constructor uses a fixed localized message, the
 * other takes its message from callers or subclasses.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception;

import java.io.IOException;

/**
 * Google Spreadsheet APIが原因の例外
 * 
 */
public class GoogleAPIException extends IOException {

	public GoogleAPIException(Throwable e) {
		super(Messages.getString("GoogleAPIException.exception.msg"), e);
	}

	public GoogleAPIException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
