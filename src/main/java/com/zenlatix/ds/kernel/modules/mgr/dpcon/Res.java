/*
 * Holds three separate loggers, returned by mgr(), boot() and pool(), each created once at class
 * load under its own category name. A class picks the category through the accessor it calls.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of this package.
 */
final class Res {

    private static final LogAPI MGR = ResourceManager.getInstance().createLogAPI("dataspider.mgr"); //$NON-NLS-1$

    private static final LogAPI BOOT = ResourceManager.getInstance().createLogAPI("dataspider.boot"); //$NON-NLS-1$

    private static final LogAPI POOL = ResourceManager.getInstance().createLogAPI("dataspider.pool"); //$NON-NLS-1$

    private Res() {
    }

    static LogAPI mgr() {
        return MGR;
    }

    static LogAPI boot() {
        return BOOT;
    }

    static LogAPI pool() {
        return POOL;
    }
}
