/*
 * Holds the single logger that this package's database type actions write to, created once when
 * the class loads.
 */
package com.zenlatix.ds.kernel.modules.mgr.db.actions;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Logger of the database type actions.
 */
final class Res {

    private static final LogAPI ACTION = ResourceManager.getInstance().createLogAPI("dataspider.db.action");

    private Res() {
    }

    static LogAPI action() {
        return ACTION;
    }
}
