/*
 * Reports a failed response as a numeric code and a message.
 */
package com.zenlatix.ds.dp.web.common.net;

/**
 * ÉGÉâÅ[ÉåÉXÉ|ÉìÉX.
 *
 */
public interface ErrorResponse {
	public int getErrorCode();
	public String getErrorMessage();
}
