package com.zenlatix.ds.kernel;

/**
 * Told whether connecting to the server succeeded.
 */
public interface DataSpiderServerConnectionObserver {

    void connected();

    void connectFailed(Exception cause);
}
