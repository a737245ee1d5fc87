package com.zenlatix.ds.common.spi.constraint;

import java.nio.charset.Charset;

/**
 * A choice of character set; a typed name must be one this JVM supports.
 */
public class CharsetNameFillinMulti extends FillinMulti {

	private static final long serialVersionUID = 1L;

	public void verify(String value) throws Exception {
		super.verify(value);
		if (value == null || value.length() == 0) {
			return;
		}
		try {
			if (Charset.isSupported(value)) {
				return;
			}
		} catch (IllegalArgumentException e) {
			// an illegal name is refused below
		}
		throw new VerificationException(Messages.getString("CharsetNameFillinMulti.unsupported", value));
	}
}
