/*
 * Holds this package's single logger, created once at class load under the name
 * dataspider.mapper.common, which MappingFileReader2 logs through.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of this package.
 */
final class Res {

	private static final LogAPI MAPPERCOMMON = ResourceManager.getInstance().createLogAPI("dataspider.mapper.common");

	private Res() {
	}

	static LogAPI mappercommon() {
		return MAPPERCOMMON;
	}
}
