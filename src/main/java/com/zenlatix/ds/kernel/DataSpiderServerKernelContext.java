package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.kernel.RemoteKernelContext;

/**
 * The server's kernel as a node reaches it, with the connection to it.
 */
interface DataSpiderServerKernelContext extends RemoteKernelContext {

    void ping() throws Exception;

    void connect() throws Exception;

    void addConnectionObserver(DataSpiderServerConnectionObserver observer);

    boolean removeConnectionObserver(DataSpiderServerConnectionObserver observer);
}
