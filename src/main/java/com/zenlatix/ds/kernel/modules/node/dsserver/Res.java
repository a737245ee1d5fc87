/*
 * Holds the server node's boot logger, created once when the class loads from the boot log name
 * and the LocalStrings class name, and returned by boot().
 */
package com.zenlatix.ds.kernel.modules.node.dsserver;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of the server node.
 */
final class Res {

    private static final LogAPI BOOT = ResourceManager.getInstance().createLogAPI("dataspider.boot",
            LocalStrings.class.getName());

    private Res() {
    }

    static LogAPI boot() {
        return BOOT;
    }
}
