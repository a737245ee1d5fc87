package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.ModuleService;

/**
 * The container of the server's system modules.
 */
public interface DataSpiderSystemModuleContainer extends ModuleService {
}
