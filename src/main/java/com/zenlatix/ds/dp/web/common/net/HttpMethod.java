package com.zenlatix.ds.dp.web.common.net;

/**
 * The HTTP methods a web request may use.
 */
final class HttpMethod {

	private static final String[] METHODS = {"GET", "POST", "HEAD", "PUT", "DELETE", "OPTIONS", "TRACE"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

	private HttpMethod() {
	}

	static boolean isValidMethod(String method) {
		for (String m : METHODS) {
			if (m.equals(method)) {
				return true;
			}
		}
		return false;
	}
}
