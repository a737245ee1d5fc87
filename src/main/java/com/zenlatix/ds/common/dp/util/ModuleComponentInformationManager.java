package com.zenlatix.ds.common.dp.util;

/**
 * Display information of adapter modules.
 */
public final class ModuleComponentInformationManager {

	private ModuleComponentInformationManager() {
	}

	/**
	 * The display name of a module's "category" attribute; a category without one shows as is.
	 */
	public static String getCategoryDisplayName(String category) {
		String key = "Category." + category;
		return Messages.hasString(key) ? Messages.getString(key) : category;
	}
}
