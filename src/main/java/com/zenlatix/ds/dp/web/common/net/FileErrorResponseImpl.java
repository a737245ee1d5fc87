/*
 * Package-private concrete error response, created by FileConnection when the file is missing.
 */
package com.zenlatix.ds.dp.web.common.net;

import java.net.URL;

/**
 * FileErrorResponseImpl.
 *
 *
 */
class FileErrorResponseImpl extends FileErrorResponse {

	/**
	 * ÉRÉìÉXÉgÉâÉNÉ^.
	 */
	FileErrorResponseImpl(URL url) {
		super(url);
	}
}
