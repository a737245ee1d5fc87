/*
 * Holds the callback manager's single logger, created once when the class loads; every caller of
 * log() gets this same instance.
 */
package com.zenlatix.ds.kernel.modules.mgr.callback;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Logger of the callback manager.
 */
final class Res {

    private static final LogAPI LOG = ResourceManager.getInstance().createLogAPI("dataspider.callback");

    private Res() {
    }

    static LogAPI log() {
        return LOG;
    }
}
