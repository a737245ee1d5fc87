package com.zenlatix.ds.dp.share.adapter.drsum;

import java.util.Base64;

/**
 * Encodes a report definition name for a request path: Base64 of its bytes in the charset, with
 * the characters that mean something in a URL ('=', '+', '/') written as escapes.
 */
class EqualReplaceWriter {

	private final String value;

	private final String charset;

	EqualReplaceWriter(String value, String charset) {
		this.value = value;
		this.charset = charset;
	}

	String encode() throws Exception {
		String base64 = Base64.getEncoder().encodeToString(value.getBytes(charset));
		return base64.replace("=", "%3D").replace("+", "%2B").replace("/", "%2F"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}
}
