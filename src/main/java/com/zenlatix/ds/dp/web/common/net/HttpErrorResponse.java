/*
 * Marks an HttpResponse as an error carrying text rather than binary data, and exposes its stored
 * response code and message as the error code and message.
 */
package com.zenlatix.ds.dp.web.common.net;

import java.net.URL;

public abstract class HttpErrorResponse extends HttpResponse implements
		ErrorResponse {
	public HttpErrorResponse(URL url) {
		super(url);
		setIsError(true);
		setIsBinary(false);
	}

	/**
	 * @return int
	 */
	@Override
	public int getErrorCode(){
		return super.getResponseCode();
	}
	
	/**
	 * @return String
	 */
	@Override
	public String getErrorMessage(){
		return super.getResponseMessage();
	}
}
