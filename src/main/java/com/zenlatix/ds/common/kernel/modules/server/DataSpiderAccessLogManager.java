package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.modules.AccessLogManager;

/**
 * The server's access log.
 */
public interface DataSpiderAccessLogManager extends AccessLogManager, ServerModule {
}
