/*
 * Creates a resource configurator for a module. The connection's component manager builds a
 * ResourceConfiguratorComponent for the named resource and environment, which is initialized with
 * the resource properties. Only then is it passed to the base class, which serves it as a
 * DataProcessingResourceConfigElementProvider.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.dp.connection.DataProcessingResourceConfigElementProvider;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceConfiguratorComponent;

import java.util.Map;

class DataProcessingResourceConfiguratorImpl extends DataProcessingConfigElementProviderImpl implements
	DataProcessingResourceConfigElementProvider {

    DataProcessingResourceConfiguratorImpl(String moduleName, String resourceName, Map resourceProperties, Map env, DataProcessingConnectionImpl connection) throws Exception {
	super(moduleName, connection);

	DataProcessingComponentManager mgr = connection.getDataProcessingComponentManager(moduleName);
	ResourceConfiguratorComponent resource = mgr.createResourceConfiguratorComponent(resourceName, connection, env);
	resource.init(resourceProperties);
	super.init(resource);
    }

}
