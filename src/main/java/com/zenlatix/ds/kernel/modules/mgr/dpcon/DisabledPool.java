/*
 * Serves each request with a newly built resource instead of reusing pooled ones, and counts how
 * many are handed out until they come back through resourceClosed.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.dp.mgr.ConnectionContext;
import com.zenlatix.ds.dp.mgr.ResourceComponent;

/**
 * 無効側プールです．
 */

class DisabledPool extends Pool {
    
    /**
     * Number of resources handed out and not yet closed; it is raised in getResourceComponent and
     * lowered in resourceClosed, both under the pool's lock.
     */
    private volatile int currentLoad = 0;

    public DisabledPool(DataSpiderDataProcessingConnectionManagerImpl connectionManager, PoolConf conf) throws Exception {
        super(connectionManager, conf);
    }

    public int getType() {
        return 0;
    }

    public int getCurrentLoad() {
        return currentLoad;
    }

    public int getPassiveSize() {
        return 0;
    }

    public void start() throws Exception {
    }

    public void stop() {
    }

    public int gc() {
        return 0;
    }

    public void destroy() {

    }

    public ResourceComponent getResourceComponent(ConnectionContext connectionContext) throws Exception {
        // The resource is built before the count changes, so a failed creation throws without
        // raising the load.
        ResourceComponent c = createPoolDisabledResourceComponent(connectionContext);
        synchronized (this) {
            currentLoad++;
        }
        return c;
    }

    public void resourceClosed(Object key, ResourceComponent resource) throws Exception {
        synchronized (this) {
            currentLoad--;
        }
        // The count is already lowered here, and the finally block destroys the resource even when
        // cleanup throws.
        try {
            resource.cleanup();
        } finally {
            destroyResource(resource);
        }
    }

}
