package com.zenlatix.ds.common.fw.xml;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

/**
 * Names of character encodings as XML declarations write them.
 */
public final class IANACharacterEncoding {

	private IANACharacterEncoding() {
	}

	/** The IANA name of a Java encoding name (MS932 gives windows-31j); unknown names pass unchanged. */
	public static String toIANAEncoding(String encoding) {
		try {
			return Charset.forName(encoding).name();
		} catch (IllegalCharsetNameException | UnsupportedCharsetException e) {
			return encoding;
		}
	}
}
