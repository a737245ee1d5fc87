/*
 * Holds the user manager's one logger, created once when the class loads and returned by log().
 */
package com.zenlatix.ds.kernel.modules.mgr.user;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Logger of the user manager.
 */
final class Res {

    private static final LogAPI LOG = ResourceManager.getInstance().createLogAPI("dataspider.user");

    private Res() {
    }

    static LogAPI log() {
        return LOG;
    }
}
