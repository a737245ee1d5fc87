package com.zenlatix.ds.dp.modules.adapter.xml;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * Texts of this package, read from {@link LocalStrings} by the keys of {@link LocalKeys}.
 */
final class Res implements LocalKeys {

	private Res() {
	}

	static String getString(ResourceKey key, Object... args) {
		return ResourceManager.getString(LocalStrings.class.getName(), key, args);
	}
}
