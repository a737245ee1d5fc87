/*
 * Offers character encodings as a selection constraint. A static initializer reads a
 * whitespace-separated list of encoding names from a resource and pairs each with a localized
 * display name. The constructor uses those display names as items, and getCharsetName maps a
 * chosen display name back to its encoding.
 */
package com.zenlatix.ds.dp.share.adapter.text.common.properties;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.text.TextCommonI18N;

import java.io.UnsupportedEncodingException;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

public class EncodingMulti extends Multi {
	private final static String encKeyPref = "encoding.";
	private final static String encListKey = encKeyPref + "list";
	private final static Item[] dispNames;
	private final static String[] encNames;
	static {
		// Both arrays take the token count, so index i ties a display name to its encoding name.
		final StringTokenizer st = new StringTokenizer(TextCommonI18N.getString(encListKey));
		final int nTokens = st.countTokens();
		dispNames = new Item[nTokens];
		encNames = new String[nTokens];
		try {
			for (int i = 0; i < nTokens; i++) {
				encNames[i] = st.nextToken();
				dispNames[i] = new Item(getDisplayName(encNames[i]));
			}
		} catch (MissingResourceException mre) {
			// リソースが無い場合は無視する。
		}
	}

	public EncodingMulti(final String name, final boolean required, final String desc) {
		setLabel(name);
		setRequired(required);
		setItems(dispNames);
		setDescription(desc);
		// The encoding list must be non-empty, and its first entry becomes the default.
		setInitialValue(dispNames[0].getValue());
	}

	public static Item[] getDisplayNameList() {
		return dispNames;
	}

	public static String getCharsetName(String dispName) {
		// Returns null when no display name matches; if names repeat, the first match wins.
		for (int i = 0; i < dispNames.length; i++)
			if (dispNames[i].getValue().equals(dispName))
				return encNames[i];
		return null;
	}

	public boolean isSupported(String charsetName) {
		Assert.notNull(charsetName, "charset name");
		try {
			// Decoding an empty byte array still looks up the charset, so an unknown name throws
			// without converting any data.
			new String("".getBytes(), charsetName);
		} catch (UnsupportedEncodingException uee) {
			return false;
		}
		return true;
	}

	public PropertyConstraint getPropertyConstraint() {
		return this;
	}

	private static String getDisplayName(final String encName) {
		Assert.notNull(encName, "encoding name");
		return TextCommonI18N.getString(encKeyPref + encName, new String[] { encName });
	}
}
