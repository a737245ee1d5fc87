/*
 * Package-private concrete HttpRequest that HttpConnection.getRequest creates for its URL.
 */
package com.zenlatix.ds.dp.web.common.net;

import java.net.URL;

class HttpRequestImpl extends HttpRequest {
	protected HttpRequestImpl(URL u){
		super(u);
	}
}
