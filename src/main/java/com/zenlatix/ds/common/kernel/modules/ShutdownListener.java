package com.zenlatix.ds.common.kernel.modules;

/**
 * Told when the server is about to shut down.
 */
public interface ShutdownListener {

    void beforeShutdown(long afterMillisec) throws Exception;

    void shutdown() throws Exception;
}
