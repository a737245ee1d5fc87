/*
 * Static string helpers for URLs: getModifiedURL turns loosely typed addresses into full http or
 * https URLs, getTargetURL resolves a link against a base page with java.net.URL rules, and the
 * content-type helpers guess a MIME type from the file extension and check it against three text
 * types. None of them keeps state.
 */
package com.zenlatix.ds.dp.web.common.net;

import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

import java.net.MalformedURLException;
import java.net.URL;

public class URLUtil {
	static final String SCHEME_SEPARATOR = ":";
	static final String DOUBLE_SLASH = "//";
	static final String SLASH = "/";
	static final String CURRENT = ".";
	static final String PARENT = "..";

	private URLUtil() {
	}

	/**
	 * @param url String
	 */
	public static String getModifiedURL(String url) {
		if (url == null || "".equals(url)) {
			return null;
		}

		String protocol = getProtocol(url);

		if (protocol == null || protocol.equals("")) {
			// protocol is not recognized.
			url = addHTTPScheme(url);
			url = toCorrectHTTPURL(url);
			url = addRoot(url);
			return url;
		} else if (protocol.equals("http")
				|| protocol.equals("https")) {
			url = toCorrectHTTPURL(url);
			url = addRoot(url);
			return url;
		} else {
			// un defined protocol type.
			if (startsWithPort(url)) {
				// the part before the colon is a host followed by a port.
				return getModifiedURL(addHTTPScheme(url));
			}
			return url;
		}

	}

	/**
	 * @param url String
	 */
	private static boolean startsWithPort(String url) {
		int index = url.indexOf(SCHEME_SEPARATOR);
		int i = index + SCHEME_SEPARATOR.length();
		while (i < url.length() && Character.isDigit(url.charAt(i))) {
			i++;
		}
		return i > index + SCHEME_SEPARATOR.length()
				&& (i == url.length() || url.startsWith(SLASH, i));
	}

	/**
	 * @param url String
	 */
	private static String addHTTPScheme(String url) {
		if (url.startsWith(":")) {
			return "http" + url;
		} else if (url.startsWith(DOUBLE_SLASH)) {
			return "http" + SCHEME_SEPARATOR + url;
		} else {
			return "http" + SCHEME_SEPARATOR + DOUBLE_SLASH + url;
		}
	}

	/**
	 * @param url String
	 */
	private static String toCorrectHTTPURL(String url) {
		int index = url.indexOf(SCHEME_SEPARATOR);

		if (url.startsWith(DOUBLE_SLASH, index + SCHEME_SEPARATOR.length())) {
			return url;
		} else if (url.startsWith(SLASH, index + SCHEME_SEPARATOR.length())) {
			return url.substring(0, index + SCHEME_SEPARATOR.length()
					+ SLASH.length())
					+ SLASH
					+ url.substring(index + SCHEME_SEPARATOR.length()
							+ SLASH.length());
		} else {
			return url.substring(0, index + SCHEME_SEPARATOR.length())
					+ DOUBLE_SLASH
					+ url.substring(index + SCHEME_SEPARATOR.length());
		}
	}

	/**
	 * Appends a trailing slash when the URL has no path after the host.
	 * @param url String
	 */
	private static String addRoot(String url) {
		String separator = "://";
		int index = url.indexOf(separator);

		if (index != -1) {
			if (url.indexOf(SLASH, index + separator.length()) != -1) {
				return url;
			}
			return url + SLASH;
		}
		return url;

	}

	/**
	 * @param url String
	 */
	public static String getProtocol(String url) {
		if (url == null) {
			return null;
		}
		int index = url.indexOf(SCHEME_SEPARATOR);
		if (index > 0) {
			return url.substring(0, index);
		} else {
			return null;
		}
	}

	/**
	 * @param url String 
	 */
	public static String getHostName(String url) throws MalformedURLException {
		if (url == null) {
			return null;
		}
		URL u = new URL(url);
		return u.getHost();
	}

	/**
	 * @param baseURL String
	 * @param href String
	 */
	public static String getTargetURL(String baseURL, String href)
			throws MalformedURLException {
		if (baseURL == null) {
			throw new IllegalArgumentException(WebRes
					.getString(WebLocalKeys.MESSAGE_RULE_BASE_URL_NULL));
		} else if (href == null) {
			throw new IllegalArgumentException(WebRes
					.getString(WebLocalKeys.MESSAGE_RULE_HREF_NULL));
		}

		URL url = new URL(baseURL);
		URL targetURL = new URL(url, href);
		return targetURL.toString();
	}

	/**
	 * @return String
	 */
	public static String getContentType(URL url) {
		return getContentType(url.getFile());
	}

	/**
	 * @return String
	 */
	public static String getContentType(String url) {
		if (url == null) {
			return null;
		}

		// The URL overload passes getFile, which includes any query, so "/p.html?x=1" gives null;
		// "txt" and "rtf" are matched without a dot.
		if (url.endsWith(".html") || url.endsWith(".htm")) {
			return "text/html";
		} else if (url.endsWith("txt")) {
			return "text/plain";
		} else if (url.endsWith("rtf")) {
			return "text/rtf";
		} else {
			return null;
		}
	}

	public static boolean isSupportContents(String contentType) {
		String[] supported = { "text/plain", "text/html", "text/rtf" };
		for (int i = 0; i < supported.length; i++) {
			// Exact string match, so a value with parameters such as "text/html; charset=UTF-8"
			// counts as unsupported.
			if (supported[i].equals(contentType)) {
				return true;
			}
		}
		return false;
	}

	public static String getFile(String url) throws MalformedURLException {
		if (url == null) {
			return null;
		}
		URL u = new URL(url);
		return u.getFile();
	}
}
