package com.zenlatix.ds.dp.modules.adapter.web.macro;

/**
 * HTTP状態: the cookies sent with a request or received with its response.
 * 
 */
public class HttpState {

	private final Cookie[] cookies;

	public HttpState(Cookie[] cookies) {
		this.cookies = cookies == null ? new Cookie[0] : cookies;
	}

	public Cookie[] getCookies() {
		return this.cookies;
	}
}
