/*
 * Creates one LogAPI named dataspider.accesslog.aspect when the class loads, and log() always
 * returns that same instance.
 */
package com.zenlatix.ds.accesslog;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Logger of the access log aspect.
 */
final class Res {

    private static final LogAPI LOG = ResourceManager.getInstance().createLogAPI("dataspider.accesslog.aspect");

    private Res() {
    }

    static LogAPI log() {
        return LOG;
    }
}
