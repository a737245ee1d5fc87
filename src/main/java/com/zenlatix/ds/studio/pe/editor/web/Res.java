package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The logger and the texts of this package; the texts come from {@link LocalStrings} by the keys
 * of {@link LocalKeys}.
 */
final class Res implements LocalKeys {

	private static final String BUNDLE_NAME = LocalStrings.class.getName();

	private static final LogAPI STUDIO = ResourceManager.getInstance().createLogAPI("dataspider.studio", BUNDLE_NAME); //$NON-NLS-1$

	private Res() {
	}

	static LogAPI studio() {
		return STUDIO;
	}

	static String getString(ResourceKey key) {
		return ResourceManager.getString(BUNDLE_NAME, key);
	}

	static String getString(ResourceKey key, String[] args) {
		return ResourceManager.getString(BUNDLE_NAME, key, (Object[]) args);
	}

	/** The text of a key given as its string, or the key itself when the bundle lacks it. */
	static String getString(String key) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
