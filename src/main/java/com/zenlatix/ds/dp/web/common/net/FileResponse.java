/*
 * Holds a file's bytes with a content type and a character encoding, which default to text/plain
 * and ISO8859_1. Only text is accepted: setData marks the response binary when the type is null or
 * does not start with "text" (ignoring case), and then refuses the data. getData decodes the
 * stored bytes with the encoding.
 */
package com.zenlatix.ds.dp.web.common.net;

import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;
import com.zenlatix.ds.dp.web.common.util.StringUtil;

import java.net.URL;

/**
 * Fileéæå∏äOïîÇ©ÇÁÇÃâÒìöÉfÅ[É^Ç  .
 *
 */
public abstract class FileResponse extends ResponseData {

	/**
	 * ÉåÉXÉ|ÅVÉXÉfÅ[É^.
	 */
	protected byte[] data;

	/**
	 * ÉRÉìÉeÉìÉgÉ^ÉCÉv.
	 */
	protected String contentType = "text/plain";

	/**
	 * ï∂éöÉ^ÉC.
	 */
	protected String encoding = "ISO8859_1";

	/**
	 * ÉRÉìÉXÉgÉâÉNÉ^.
	 */
	protected FileResponse(URL url) {
		super(url);
		// Normal responses start as non-error; the error subclass sets the flag afterwards.
		setIsError(false);
	}

	/**
	 * ÉåÉXÉ|ÉìÉXÇÃÉZÉbÉg.
	 */
	public void setData(Object data) throws Exception {
		if (data == null) {
			// Null is stored as an empty array, so getData then returns an empty string.
			data = new byte[0];
		} else if (!byte[].class.isInstance(data)) {
			throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_RESPONSE_UNRECOGNIZE));
		}
		// The binary flag is only ever set to true here, never cleared. For example, "image/png"
		// throws, while "Text/HTML" is accepted.
		checkContentType();
		if (getIsBinary()) {
			throw new UnsupportedOperationException(WebRes.getString(WebLocalKeys.MESSAGE_BINARY_NOT_SUPPORT));
		} else {
			this.data = (byte[]) data;
		}
	}

	/**
	 * ÉåÉXÉ|ÉìÉXÇÃéÊìæ.
	 */
	public Object getData() throws Exception {
		checkData();
		if (!getIsBinary()) {
			// An unknown encoding name makes this throw UnsupportedEncodingException.
			return new String(data, encoding);
		} else {
			throw new UnsupportedOperationException(WebRes.getString(WebLocalKeys.MESSAGE_BINARY_NOT_SUPPORT));
		}
	}

	/**
	 * ÉRÉìÉeÉìÉgÉ^ÉCÉvÇÃÉZÉbÉg.
	 */
	protected void setContentType(String contentType) {
		this.contentType = contentType;
	}

	private void checkContentType() {
		if (contentType!=null) {
			if (!StringUtil.startsWithIgnoreCase(contentType, "text")) {
				setIsBinary(true);
			}
		} else {
			setIsBinary(true);
		}
	}

	/**
	 * ï∂éöÉ^ÉCÉvÇÃÉZÉbÉg.
	 */
	protected void setCharacterEncoding(String encoding) {
		if (encoding == null) {
			throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_ENCODING_NULL));
		}
		this.encoding = encoding;
	}

	private void checkData() {
		if (data==null) {
			// Calling getData before any setData ends here.
			throw new IllegalStateException(WebRes.getString(WebLocalKeys.MESSAGE_RESPONSE_NULL));
		}
	}
}
