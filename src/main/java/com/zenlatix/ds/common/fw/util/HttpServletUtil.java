package com.zenlatix.ds.common.fw.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Servlet request helpers.
 */
public final class HttpServletUtil {

	private HttpServletUtil() {
	}

	/** The address of the client: the first X-Forwarded-For entry when a proxy set one. */
	public static String getClientAddr(HttpServletRequest request) {
		String forwarded = request.getHeader("X-Forwarded-For");
		if (forwarded != null && !forwarded.trim().isEmpty()) {
			return forwarded.split(",")[0].trim();
		}
		return request.getRemoteAddr();
	}
}
