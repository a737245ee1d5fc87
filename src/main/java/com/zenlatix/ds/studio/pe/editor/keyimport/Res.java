/*
 * Holds one log handle for this package, created once at class initialization under the studio log
 * category.
 */
package com.zenlatix.ds.studio.pe.editor.keyimport;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

/**
 * Loggers of this package.
 */
final class Res {

    private static final LogAPI STUDIO = ResourceManager.getInstance().createLogAPI("dataspider.studio");

    private Res() {
    }

    static LogAPI studio() {
        return STUDIO;
    }
}
