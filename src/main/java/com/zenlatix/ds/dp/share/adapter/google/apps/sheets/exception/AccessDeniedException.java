/*
 * Checked IOException subtype for denied Google API access, wrapping the cause under a fixed
 * localized message.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception;

/**
 * アクセスが拒否された場合
 *
 */
public class AccessDeniedException extends GoogleAPIException {

	public AccessDeniedException(Throwable e) {
		super(Messages.getString("AccessDeniedException.exception.msg"), e);
	}
	
}
