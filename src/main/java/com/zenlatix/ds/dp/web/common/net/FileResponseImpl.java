/*
 * Package-private concrete response, created by FileConnection for an existing file.
 */
package com.zenlatix.ds.dp.web.common.net;

import java.net.URL;

/**
 * FileResponseImpl.
 *
 */
class FileResponseImpl extends FileResponse {

	/**
	 * ÉRÉìÉXÉgÉâÉNÉ^.
	 */
	FileResponseImpl(URL url) {
		super(url);
	}
}
