/*
 * Holds the dataspider.license log channel, created once at class initialisation; the licence
 * manager logs the loaded licence ID through it.
 */
package com.zenlatix.ds.kernel.modules.mgr.license;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Logger of the licence manager.
 */
final class Res {

    private static final LogAPI MGR = ResourceManager.getInstance().createLogAPI("dataspider.license");

    private Res() {
    }

    static LogAPI mgr() {
        return MGR;
    }
}
