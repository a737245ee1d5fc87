package com.zenlatix.ds.common.fw.util;

/**
 * Host names for URLs.
 */
public final class HostName {

	private HostName() {
	}

	/** The host trimmed, an IPv6 address put in brackets. */
	public static String normalize(String host) {
		String trimmed = host.trim();
		if (trimmed.indexOf(':') >= 0 && !trimmed.startsWith("[")) {
			return "[" + trimmed + "]";
		}
		return trimmed;
	}
}
