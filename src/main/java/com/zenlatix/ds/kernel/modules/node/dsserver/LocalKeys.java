package com.zenlatix.ds.kernel.modules.node.dsserver;

import com.zenlatix.ds.common.fw.log.ResourceKey;

interface LocalKeys {
	
	/** Module[{0}] service is started. */
	static final ResourceKey BOOT_SERVICE_START_SUCCEEDED = new ResourceKey("boot.service.start.succeeded");
	/** Module[{0}] service start failed. */
	static final ResourceKey BOOT_SERVICE_START_FAILED = new ResourceKey("boot.service.start.failed");
	/** Module[{0}] service is stopped. */
	static final ResourceKey BOOT_SERVICE_STOP_SUCCEEDED = new ResourceKey("boot.service.stop.succeeded");
	/** Module[{0}] service stop failed. */
	static final ResourceKey BOOT_SERVICE_STOP_FAILED = new ResourceKey("boot.service.stop.failed");
	
}
