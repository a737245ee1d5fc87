package com.zenlatix.ds.kernel.modules.mgr.accesslog;

import com.zenlatix.ds.accesslog.AccessLogAspect;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * The manager classes are woven with {@link AccessLogAspect}, which the access log manager
 * configures when the server registers it. Tests that create managers without a server get an
 * access log manager configured the same way, before any test runs.
 */
public class AccessLogConfigured implements LauncherSessionListener {

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        DataSpiderAccessLogManagerImpl manager = new DataSpiderAccessLogManagerImpl();
        manager.initLogger(Res.accesslog());
        AccessLogAspect.configure(null, manager);
    }
}
