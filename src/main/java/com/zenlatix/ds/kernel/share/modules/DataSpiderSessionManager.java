package com.zenlatix.ds.kernel.share.modules;

/**
 * The session manager under its older name.
 */
public interface DataSpiderSessionManager extends com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager {
}
