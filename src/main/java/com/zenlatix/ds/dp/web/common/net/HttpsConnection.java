/*
 * Reuses all HttpConnection behavior; an https URL opens an HttpsURLConnection, which passes the
 * HttpURLConnection cast.
 */
package com.zenlatix.ds.dp.web.common.net;

import java.net.URL;

public class HttpsConnection extends HttpConnection {
	public HttpsConnection(URL url) {
		super(url);
	}
}
