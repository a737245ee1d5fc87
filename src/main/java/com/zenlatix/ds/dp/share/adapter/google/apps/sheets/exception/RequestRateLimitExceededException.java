/*
 * GoogleAPIException subtype for an exceeded request rate limit, wrapping the cause under its own
 * localized message.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.sheets.exception;

/**
 * 規定RequestレートLimitを超えた場合
 * 
 */
public class RequestRateLimitExceededException extends GoogleAPIException {
	public RequestRateLimitExceededException(Throwable e) {
		super(Messages.getString("RequestRateLimitExceededException.exception.msg"), e);
	}
}
