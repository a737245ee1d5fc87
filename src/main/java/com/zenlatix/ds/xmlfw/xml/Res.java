/*
 * Creates one dataspider.xmlfw logger at class load and returns it from each xmlfw() call.
 */
package com.zenlatix.ds.xmlfw.xml;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;

final class Res {

    private static final LogAPI XMLFW = ResourceManager.getInstance().createLogAPI("dataspider.xmlfw");

    private Res() {
    }

    static LogAPI xmlfw() {
        return XMLFW;
    }
}
