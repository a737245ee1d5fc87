/*
 * Keeps two named log channels, dataspider.login and dataspider.session, both created at class
 * initialisation, so login events are logged apart from other session events.
 */
package com.zenlatix.ds.kernel.modules.mgr.session;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of the session manager.
 */
final class Res {

    private static final LogAPI LOGIN = ResourceManager.getInstance().createLogAPI("dataspider.login");

    private static final LogAPI LOG = ResourceManager.getInstance().createLogAPI("dataspider.session");

    private Res() {
    }

    static LogAPI login() {
        return LOGIN;
    }

    static LogAPI log() {
        return LOG;
    }
}
