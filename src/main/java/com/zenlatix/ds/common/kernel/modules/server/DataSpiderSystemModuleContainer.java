package com.zenlatix.ds.common.kernel.modules.server;

/**
 * The container of the server's system modules.
 */
public interface DataSpiderSystemModuleContainer {
}
