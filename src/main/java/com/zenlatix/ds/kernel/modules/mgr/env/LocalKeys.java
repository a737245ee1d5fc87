package com.zenlatix.ds.kernel.modules.mgr.env;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/*
 * Resource keys. This defines all the keys of the resource bundle used by the
 * class.
 */
interface LocalKeys {
	/** 환경변수 파일이 없음. */
	ResourceKey ENV_FILE_NOT_FOUND = new ResourceKey("env.file.not.found");
}
