/*
 * Loads a component by asking the connection manager for the named resource of the named module,
 * passing the stored properties and this connection. A PlugInException is rethrown unchanged, and
 * any other exception is wrapped in a new PlugInException, so callers deal only with
 * PlugInException or IOException.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.dp.mgr.ResourceComponent;

import java.io.IOException;
import java.util.Map;

class StandardResourceComponentProxy extends ResourceComponentProxy {
    private String moduleName;
    private String resourceName;
    private Map resourceProperties;

    StandardResourceComponentProxy(String moduleName, String resourceName, Map resourceProperties,
            DataSpiderDataProcessingConnectionManagerImpl connectionManager, DataProcessingConnectionImpl connectionImpl) {
        super(connectionManager, connectionImpl);
        this.moduleName = moduleName;
        this.resourceName = resourceName;
        this.resourceProperties = resourceProperties;
    }

    @Override
    ResourceComponent loadComponent() throws PlugInException, IOException {
        try {
            return connectionManager.getResource(moduleName, resourceName, resourceProperties, connectionImpl);
        } catch (PlugInException e) {
            throw e;
        } catch (Exception e) {
            throw new PlugInException(e);
        }
    }
}
