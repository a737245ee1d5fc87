/*
 * Holds this package's single logger, created once at class load under the trigger log name and
 * shared by every caller.
 */
package com.zenlatix.ds.kernel.modules.cm.hulft;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of this package.
 */
final class Res {

	private static final LogAPI LOG = ResourceManager.getInstance().createLogAPI("dataspider.trigger");

	private Res() {
	}

	static LogAPI log() {
		return LOG;
	}
}
