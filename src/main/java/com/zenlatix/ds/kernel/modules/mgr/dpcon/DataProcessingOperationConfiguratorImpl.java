/*
 * Builds an operation configurator for a module. The connection's component manager creates an
 * OperationConfiguratorComponent for the named operation and environment, and the component is
 * initialized with the operation properties. Only then is it handed to the base class. Afterwards
 * the configurator reports that component's input and output value constraints.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.IOConstraints;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.OperationConfiguratorComponent;
import com.zenlatix.ds.dp.spi.OperationIO;

import java.io.IOException;
import java.util.Map;

class DataProcessingOperationConfiguratorImpl extends DataProcessingConfigElementProviderImpl implements
	DataProcessingOperationConfigElementContainer {

    DataProcessingOperationConfiguratorImpl(String moduleName, String operationName, Map operationProperties, Map env,
	    DataProcessingConnectionImpl connection) throws Exception {
	super(moduleName, connection);

	DataProcessingComponentManager mgr = connection.getDataProcessingComponentManager(moduleName);
	OperationConfiguratorComponent operation = mgr.createOperationConfiguratorComponent(operationName, connection, env);
	operation.init(operationProperties);
	super.init(operation);
    }

    public IOConstraints getIOConstraints() throws PlugInException, IOException {
	try {
	    OperationIO io = getOperation().getOperationIO();
	    // An operation without an OperationIO yields constraints with both sides null rather than
	    // an error.
	    if (io == null) {
		return new IOConstraints(null, null);
	    }
	    return new IOConstraints(io.getInputValueConstraints(), io.getOutputValueConstraints());
	} catch (PlugInException e) {
	    throw e;
	} catch (Exception e) {
	    throw new PlugInException(e);
	}
    }

    /**
     * The cast holds because the constructor stores an OperationConfiguratorComponent in the base
     * class.
     */
    private OperationConfiguratorComponent getOperation() {
	return (OperationConfiguratorComponent)getConfiguratorComponent();
    }
}
