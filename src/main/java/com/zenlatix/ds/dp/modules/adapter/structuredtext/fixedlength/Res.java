package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

/**
 * Texts of the fixed-length adapter, by the keys of its bundle.
 */
final class Res {

	static final String MODULE_LABEL = "Res.MODULE_LABEL";

	private Res() {
	}

	static String getString(String key) {
		return Messages.getString(key);
	}
}
