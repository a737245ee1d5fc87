/*
 * Package-private holder of one shared log API for the common resource group, created once when
 * the class is first loaded.
 */
package com.zenlatix.ds.common.logsearch;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

final class Res {

	private static final LogAPI COMMON = ResourceManager.getInstance().createLogAPI("dataspider.common");

	private Res() {
	}

	static LogAPI common() {
		return COMMON;
	}
}
