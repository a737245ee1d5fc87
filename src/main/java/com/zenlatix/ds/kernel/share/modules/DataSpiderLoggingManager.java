package com.zenlatix.ds.kernel.share.modules;

/**
 * The logging manager under its older name.
 */
public interface DataSpiderLoggingManager extends com.zenlatix.ds.common.kernel.modules.server.DataSpiderLoggingManager {
}
