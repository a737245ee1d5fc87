/*
 * Gives this package a boot logger and its texts, sending every text lookup to WebRes so both
 * classes read one bundle.
 */
package com.zenlatix.ds.dp.web.common;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * The logger and the texts of this package.
 */
final class Res implements LocalKeys {

	/**
	 * Created once at class load under the name dataspider.boot, with LocalStrings as the message
	 * bundle.
	 */
	private static final LogAPI BOOT = ResourceManager.getInstance().createLogAPI("dataspider.boot", //$NON-NLS-1$
			LocalStrings.class.getName());

	private Res() {
	}

	static LogAPI boot() {
		return BOOT;
	}

	static String getString(ResourceKey key, Object... args) {
		return WebRes.getString(key, args);
	}

	static String getString(String key) {
		return WebRes.getString(key);
	}
}
