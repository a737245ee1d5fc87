/*
 * Defers loading of a ResourceComponent until it is first needed and lets it be closed and loaded
 * again. The two factories pick the subclass: module and resource names with properties give a
 * StandardResourceComponentProxy, while a pool name with a runtime context gives a
 * PooledResourceComponentProxy. getComponent calls the subclass's loadComponent once and caches
 * the result, and close releases it.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.script.runtime.RuntimeContext;

import java.io.IOException;
import java.util.Map;

abstract class ResourceComponentProxy {

    static ResourceComponentProxy newInstance(String moduleName, String resourceName, Map resourceProperties,
            DataSpiderDataProcessingConnectionManagerImpl connectionManager, DataProcessingConnectionImpl connectionImpl) {
        return new StandardResourceComponentProxy(moduleName, resourceName, resourceProperties, connectionManager,
                connectionImpl);
    }

    static ResourceComponentProxy newInstance(String poolName,
            DataSpiderDataProcessingConnectionManagerImpl connectionManager, DataProcessingConnectionImpl connectionImpl,
            RuntimeContext runtimeContext) {
        return new PooledResourceComponentProxy(poolName, connectionManager, connectionImpl, runtimeContext);
    }

    final DataSpiderDataProcessingConnectionManagerImpl connectionManager;
    final DataProcessingConnectionImpl connectionImpl;
    /**
     * Cached component; it stays null until the first getComponent and again after close.
     */
    private ResourceComponent component = null;

    ResourceComponentProxy(DataSpiderDataProcessingConnectionManagerImpl connectionManager,
            DataProcessingConnectionImpl connectionImpl) {
        this.connectionManager = connectionManager;
        this.connectionImpl = connectionImpl;
    }

    /**
     * Loads on first use only; if loadComponent throws, nothing is cached and the next call tries
     * again.
     */
    ResourceComponent getComponent() throws PlugInException, IOException {
        if (component == null) {
            component = loadComponent();
        }
        return component;
    }

    /**
     * Clears the cache in finally even if component.close throws, so a later getComponent loads a
     * fresh component.
     */
    void close() throws Exception {
        if (component != null) {
            try {
                component.close();
            } finally {
                component = null;
            }
        }
    }

    abstract ResourceComponent loadComponent() throws PlugInException, IOException;
}
