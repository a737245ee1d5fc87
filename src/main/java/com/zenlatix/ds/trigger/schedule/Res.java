/*
 * Holds two loggers created once at class load, one for the "dataspider.boot" category and one for
 * "dataspider.trigger", each returned by its own accessor.
 */
package com.zenlatix.ds.trigger.schedule;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of this package.
 */
final class Res {

	private static final LogAPI BOOT = ResourceManager.getInstance().createLogAPI("dataspider.boot");
	private static final LogAPI LOG = ResourceManager.getInstance().createLogAPI("dataspider.trigger");

	private Res() {
	}

	static LogAPI boot() {
		return BOOT;
	}

	static LogAPI log() {
		return LOG;
	}
}
