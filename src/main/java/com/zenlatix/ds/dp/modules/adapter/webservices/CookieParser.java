package com.zenlatix.ds.dp.modules.adapter.webservices;

import javax.servlet.http.Cookie;

/**
 * Reads one Set-Cookie or Set-Cookie2 header value into a Cookie.
 */
class CookieParser {

	private CookieParser() {
	}

	/**
	 * The first "name=value" pair names the cookie; the pairs after it set its attributes
	 * (Comment, Domain, Max-Age, Path, Secure, Version, HttpOnly). Unknown attributes are
	 * ignored. Returns null when the header has no pair or the name is not a valid cookie name.
	 */
	static Cookie parse(String header) {
		if (header == null) {
			return null;
		}
		String[] pairs = header.split(";");
		int eq = pairs[0].indexOf('=');
		if (eq <= 0) {
			return null;
		}
		Cookie cookie;
		try {
			cookie = new Cookie(pairs[0].substring(0, eq).trim(), unquote(pairs[0].substring(eq + 1)));
		} catch (IllegalArgumentException e) {
			return null;
		}
		for (int i = 1; i < pairs.length; i++) {
			int index = pairs[i].indexOf('=');
			String name = (index < 0 ? pairs[i] : pairs[i].substring(0, index)).trim();
			String value = index < 0 ? "" : unquote(pairs[i].substring(index + 1));
			if ("Comment".equalsIgnoreCase(name)) {
				cookie.setComment(value);
			} else if ("Domain".equalsIgnoreCase(name)) {
				cookie.setDomain(value);
			} else if ("Path".equalsIgnoreCase(name)) {
				cookie.setPath(value);
			} else if ("Secure".equalsIgnoreCase(name)) {
				cookie.setSecure(true);
			} else if ("HttpOnly".equalsIgnoreCase(name)) {
				cookie.setHttpOnly(true);
			} else if ("Max-Age".equalsIgnoreCase(name)) {
				cookie.setMaxAge(toInt(value, cookie.getMaxAge()));
			} else if ("Version".equalsIgnoreCase(name)) {
				cookie.setVersion(toInt(value, cookie.getVersion()));
			}
		}
		return cookie;
	}

	private static int toInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static String unquote(String value) {
		String v = value.trim();
		if (v.length() >= 2 && v.charAt(0) == '"' && v.charAt(v.length() - 1) == '"') {
			return v.substring(1, v.length() - 1);
		}
		return v;
	}
}
