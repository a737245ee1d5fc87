package com.zenlatix.ds.common.dp.system;

import java.util.Properties;

/**
 * Reads values out of the properties a configuration (or a wizard) is saved to.
 */
public final class ConfigurationUtil {

	private ConfigurationUtil() {
	}

	/**
	 * The value of a simple (not table) parameter, stored under its own key; null when unset.
	 */
	public static String getSimpleParameterValue(Properties props, String key) {
		return props == null ? null : props.getProperty(key);
	}
}
