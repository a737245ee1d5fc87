/*
 * Lists one module's resource and operation names, and gives an info object for the module and for
 * each named resource or operation, all of them AttributeInfo subtypes. It also gives the module's
 * message code definition; neither that getter nor close declares a checked exception.
 */
package com.zenlatix.ds.common.dp.connection;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;

/**
 * The description of one module: its resources and operations.
 */
public interface DataProcessingModuleMetaData {

	String getModuleName() throws PlugInException, IOException;

	DataProcessingModuleInfo getModuleInfo() throws PlugInException, IOException;

	String[] getResourceNames() throws PlugInException, IOException;

	ResourceInfo getResourceInfo(String resourceName) throws PlugInException, IOException;

	String[] getOperationNames() throws PlugInException, IOException;

	OperationInfo getOperationInfo(String operationName) throws PlugInException, IOException;

	DataProcessingModuleMessageCodeDefinition getMessageCodeDefinition();

	void close();
}
