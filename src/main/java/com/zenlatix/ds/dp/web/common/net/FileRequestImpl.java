/*
 * Package-private concrete request, created by FileConnection.getRequest for its URL.
 */
package com.zenlatix.ds.dp.web.common.net;

import java.net.URL;

/**
 * FileRequestImpl.
 *
 *
 */
class FileRequestImpl extends FileRequest {

	/**
	 * ÉRÉìÉXÉgÉâÉNÉ^.
	 */
	FileRequestImpl(URL url) {
		super(url);
	}
}
