/*
 * Reads the default permission mode for global data resource pools from the system properties
 * fetched through the shell's SystemManager proxy, parsing a three-digit octal string and
 * otherwise falling back to 0644.
 */
package com.zenlatix.ds.studio.cp.gdr;

import com.zenlatix.ds.common.kernel.modules.SystemManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.util.Properties;
import java.util.regex.Pattern;

class GlobalDataResourceUtil {

	/**
	 * Octal literal, so the value is 420 in decimal.
	 */
	private static final int DEFAULT_POOL_CONF_MODE = 0644;

	private static final Pattern PERMISSIONS_PATTERN = Pattern
	        .compile("^[0-7]{3}$"); //$NON-NLS-1$

	private GlobalDataResourceUtil() {

	}

	static int getDefaultPoolConfMode(DataSpiderShell shell) throws Exception {
		SystemManager manager = shell
		        .getProxy(SystemManager.class);
		Properties systemProps = manager.getProperties();
		String modeStr = systemProps.getProperty("default.globalresource.permissions"); //$NON-NLS-1$
		// A missing property gives the default without logging a warning.
		if (modeStr == null) return DEFAULT_POOL_CONF_MODE;

		try {
			return parsePermissions(modeStr);
		} catch (IllegalArgumentException e) {
			// A malformed value logs a warning that shows the default in octal as "644", then
			// falls through to return it.
			Res.studio().warn(
			        Messages
			                .getString(
			                        "GlobalDataResourceUtil.use.default.permissions", Integer //$NON-NLS-1$
			                                .toString(DEFAULT_POOL_CONF_MODE, 8)),
			        e);
		}

		return DEFAULT_POOL_CONF_MODE;
	}

	private static int parsePermissions(String modeStr) {
		// Only exactly three octal digits pass, so "0644", "64" or "789" throw.
		if (!PERMISSIONS_PATTERN.matcher(modeStr).matches()) throw new IllegalArgumentException(
		        Messages.getString("GlobalDataResourceUtil.invalid.permissions", //$NON-NLS-1$
		                modeStr));

		// For example, "755" parses to 493.
		return Integer.parseInt(modeStr, 8);
	}
}
