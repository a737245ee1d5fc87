package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.kernel.ModuleEventListenerProxy;
import com.zenlatix.ds.common.kernel.ServerModule;

import java.io.IOException;
import java.security.GeneralSecurityException;

/**
 * The server node as other modules and clients see it.
 */
public interface DataSpiderServerNodeModule extends NodeModule, ServerModule {

    void shutdown(long afterMillisec, boolean reboot) throws GeneralSecurityException, IOException;

    void addShutdownListener(ModuleEventListenerProxy proxy);
}
