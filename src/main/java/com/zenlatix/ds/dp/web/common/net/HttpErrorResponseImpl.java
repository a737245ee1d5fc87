/*
 * Package-private concrete HttpErrorResponse that HttpConnection creates for non-200 and
 * unresolved-host replies.
 */
package com.zenlatix.ds.dp.web.common.net;

import java.net.URL;

class HttpErrorResponseImpl extends HttpErrorResponse {
	protected HttpErrorResponseImpl(URL u){
		super(u);
	}
}
