/*
 * Keeps one logger on the "dataspider.boot" channel, created when the class loads and returned by
 * boot() to callers in this package.
 */
package com.zenlatix.ds.dp.share.adapter.lotusdomino;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of this package.
 */
final class Res {

	private static final LogAPI BOOT = ResourceManager.getInstance().createLogAPI("dataspider.boot");

	private Res() {
	}

	static LogAPI boot() {
		return BOOT;
	}
}
