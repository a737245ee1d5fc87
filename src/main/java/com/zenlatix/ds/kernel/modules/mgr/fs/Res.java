/*
 * Creates one LogAPI on the "dataspider.fs" channel when the class loads and returns that same
 * instance from log().
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Logger of the file manager.
 */
final class Res {

    private static final LogAPI LOG = ResourceManager.getInstance().createLogAPI("dataspider.fs");

    private Res() {
    }

    static LogAPI log() {
        return LOG;
    }
}
