/*
 * Creates one LogAPI named dataspider.gui when the class loads, and gui() always returns that
 * instance.
 */
package com.zenlatix.ds.client.common;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of this package.
 */
final class Res {

    private static final LogAPI GUI = ResourceManager.getInstance().createLogAPI("dataspider.gui");

    private Res() {
    }

    static LogAPI gui() {
        return GUI;
    }
}
