/*
 * Creates one LogAPI named dataspider.clientcommon when the class loads, and clientcommon() always
 * returns that same instance.
 */
package com.zenlatix.ds.client.common.log.trace;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of this package.
 */
final class Res {

    private static final LogAPI CLIENTCOMMON = ResourceManager.getInstance().createLogAPI("dataspider.clientcommon");

    private Res() {
    }

    static LogAPI clientcommon() {
        return CLIENTCOMMON;
    }
}
