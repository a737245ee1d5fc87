package com.zenlatix.ds.dp.web.common;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.ResourceKey;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the web adapter and its rule-file wizard, from {@link LocalStrings} by the keys of
 * {@link WebLocalKeys} and {@link WebAdapterLocalKeys}, formatted with {0}-style arguments.
 */
public final class WebRes implements WebLocalKeys, WebAdapterLocalKeys {

	private static final String BUNDLE_NAME = LocalStrings.class.getName();

	private WebRes() {
	}

	public static String getString(ResourceKey key, Object... args) {
		return ResourceManager.getString(BUNDLE_NAME, key, args);
	}

	/** The text of a key given as its string, or the key itself when the bundle lacks it. */
	public static String getString(String key) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
