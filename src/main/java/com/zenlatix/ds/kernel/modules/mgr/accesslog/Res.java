package com.zenlatix.ds.kernel.modules.mgr.accesslog;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of the access log manager: its own messages and the access log records.
 */
final class Res {

    private static final LogAPI LOG = ResourceManager.getInstance().createLogAPI("dataspider.accesslog.manager");

    private static final LogAPI ACCESSLOG = ResourceManager.getInstance().createLogAPI("dataspider.accesslog");

    private Res() {
    }

    static LogAPI log() {
        return LOG;
    }

    static LogAPI accesslog() {
        return ACCESSLOG;
    }
}
