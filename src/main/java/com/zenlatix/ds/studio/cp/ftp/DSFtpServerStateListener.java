/*
 * Callback registered through the controller and called once for each fire call.
 */
package com.zenlatix.ds.studio.cp.ftp;

import java.util.EventListener;

interface DSFtpServerStateListener extends EventListener {
    void stateChanged(DSFtpServerStateEvent event);
}
