/*
 * Error form of a file response: it is flagged as an error at construction, carries a message set
 * by the connection, and always reports error code 0.
 */
package com.zenlatix.ds.dp.web.common.net;

import java.net.URL;

/**
 * FileErrorResponse.
 *
 *
 */
public abstract class FileErrorResponse extends FileResponse implements ErrorResponse {

	/**
	 * ÉGÉâÅ[ÉÅÉbÉZÅ[ÉW.
	 */
	protected String errMsg;

	/**
	 * ÉRÉìÉXÉgÉâÉNÉ^.
	 */
	protected FileErrorResponse(URL url) {
		super(url);
		// Re-sets the flag to true after FileResponse's constructor has set it to false.
		super.setIsError(true);
	}

	/**
	 * ÉGÉâÅ[ÉRÅ[Éh.
	 */
	public int getErrorCode() {
		return 0;
	}

	/**
	 * ÉGÉâÅ[ÉÅÉbÉZÅ[ÉW.
	 */
	public String getErrorMessage() {
		return errMsg;
	}

	/**
	 * ÉGÉâÅ[ÉÅÉbÉZÅ[ÉW.
	 */
	protected void setErrorMessage(String errMsg) {
		this.errMsg = errMsg;
	}
}
