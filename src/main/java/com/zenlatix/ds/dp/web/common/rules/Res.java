/*
 * Holds this package's boot logger, created once at class load under the name dataspider.boot.
 */
package com.zenlatix.ds.dp.web.common.rules;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of this package.
 */
final class Res {

	private static final LogAPI BOOT = ResourceManager.getInstance().createLogAPI("dataspider.boot"); //$NON-NLS-1$

	private Res() {
	}

	static LogAPI boot() {
		return BOOT;
	}
}
