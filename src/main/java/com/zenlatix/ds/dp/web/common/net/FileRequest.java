/*
 * Request for a file URL that carries no payload. Setting or reading data always throws
 * UnsupportedOperationException, so only the URL and the response encoding inherited from
 * RequestData are used.
 */
package com.zenlatix.ds.dp.web.common.net;

import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.net.URL;

/**
 * FilêeäOïîÇ÷ÇÃëóêMópÉNÉâÉX .
 *
 */
public abstract class FileRequest extends RequestData {

	/**
	 * ÉRÉìÉXÉgÉâÉNÉ^.
	 */
	protected FileRequest(URL url) {
		super(url);
	}

	/**
	 * ëóêMÉfÅ[É^ÇÃÉZÉbÉg.
	 */
	public void setData(Object data) {
		throw new UnsupportedOperationException(WebRes.getString(WebLocalKeys.MESSAGE_OPERATION_NOT_SUPPORT));
	}

	public Object getData() {
		throw new UnsupportedOperationException(WebRes.getString(WebLocalKeys.MESSAGE_OPERATION_NOT_SUPPORT));
	}
}
