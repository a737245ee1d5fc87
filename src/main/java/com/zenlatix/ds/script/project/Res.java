/*
 * Holds the one logger for the "ds.script" category, created once when the class loads; script()
 * hands it to code in this package.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of this package.
 */
final class Res {

    private static final LogAPI SCRIPT = ResourceManager.getInstance().createLogAPI("ds.script");

    private Res() {
    }

    static LogAPI script() {
        return SCRIPT;
    }
}
