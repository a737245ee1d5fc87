package com.zenlatix.ds.common.fw.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The character sets offered for this operating system and the default one, read from the
 * bundle keys charset.&lt;os&gt;.list and charset.&lt;os&gt;.default (charset.list and
 * charset.default for any other system).
 */
public final class CharsetUtil {

	private static final String[] OS = {"windows", "aix", "solaris", "hpux", "linux", "sunos"};

	private static final List<String> CHARSETS;
	private static final String DEFAULT_CHARSET;

	static {
		StringBuilder prefix = new StringBuilder("charset.");
		String osName = System.getProperty("os.name").toLowerCase();
		for (String os : OS) {
			if (osName.startsWith(os)) {
				prefix.append(os).append('.');
				break;
			}
		}
		StringTokenizer tokenizer = new StringTokenizer(Messages.getString(prefix + "list"));
		List<String> charsets = new ArrayList<>();
		while (tokenizer.hasMoreTokens()) {
			charsets.add(tokenizer.nextToken());
		}
		CHARSETS = Collections.unmodifiableList(charsets);
		DEFAULT_CHARSET = Messages.getString(prefix + "default");
	}

	private CharsetUtil() {
	}

	/** A new array of the offered character sets. */
	public static String[] getCharsetNames() {
		return CHARSETS.toArray(new String[CHARSETS.size()]);
	}

	public static String getDefaultCharsetName() {
		return DEFAULT_CHARSET;
	}
}
