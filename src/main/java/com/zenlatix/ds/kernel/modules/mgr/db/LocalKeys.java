/*
 * Declares the resource keys whose message texts the module's resource bundle supplies for
 * driver-loading and manager-start failures.
 */
package com.zenlatix.ds.kernel.modules.mgr.db;

import com.zenlatix.ds.common.fw.log.ResourceKey;

/**
 * 이 인터페이스는 Key 정보를 가진다.
 * 
 */
interface LocalKeys {
	ResourceKey DRIVERS_RESOURCE_NOT_FOUND = new ResourceKey("drivers.resource.not.found");
	ResourceKey DRIVERS_RESOURCE_LOAD_FAILED = new ResourceKey("drivers.resource.load.failed");
	ResourceKey DRIVER_DEFINITION_NOT_FOUND = new ResourceKey("driver.definition.not.found");
	ResourceKey MANAGER_INIT_FAILED = new ResourceKey("manager.init.failed");
}
