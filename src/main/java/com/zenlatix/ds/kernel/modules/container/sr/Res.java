/*
 * Holds the script runner container's single logger, created once at class load and shared by the
 * whole package.
 */
package com.zenlatix.ds.kernel.modules.container.sr;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of the script runner container.
 */
class Res {

	private static final LogAPI SR = ResourceManager.getInstance().createLogAPI("ds.sr");

	private Res() {
	}

	static LogAPI sr() {
		return SR;
	}
}
