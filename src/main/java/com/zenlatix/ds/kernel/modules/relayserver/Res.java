/*
 * Holds the relay server's logger, created once when the class loads and returned by log().
 */
package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of this package.
 */
final class Res {

    private static final LogAPI LOG = ResourceManager.getInstance().createLogAPI("dataspider.relayserver");

    private Res() {
    }

    static LogAPI log() {
        return LOG;
    }
}
