/*
 * Package-private concrete HttpResponse that HttpConnection creates for 200 replies.
 */
package com.zenlatix.ds.dp.web.common.net;

import java.net.URL;

class HttpResponseImpl extends HttpResponse {
	protected HttpResponseImpl(URL u){
		super(u);
	}
}
