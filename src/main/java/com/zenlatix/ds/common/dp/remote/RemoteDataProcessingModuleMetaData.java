/*
 * Declares the module metadata lookups that the client-side MetaData wrapper forwards one to one;
 * each may fail with PlugInException or, over RMI, with an IOException.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.dp.DataProcessingModuleInfo;
import com.zenlatix.ds.common.dp.OperationInfo;
import com.zenlatix.ds.common.dp.ResourceInfo;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.rmi.Remote;

/**
 * The metadata of a module, used over RMI.
 */
public interface RemoteDataProcessingModuleMetaData extends Remote {

	String getModuleName() throws PlugInException, IOException;

	DataProcessingModuleInfo getModuleInfo() throws PlugInException, IOException;

	String[] getResourceNames() throws PlugInException, IOException;

	ResourceInfo getResourceInfo(String resourceName) throws PlugInException, IOException;

	String[] getOperationNames() throws PlugInException, IOException;

	OperationInfo getOperationInfo(String operationName) throws PlugInException, IOException;

	/**
	 * The client wrapper calls this from its own close, turning any checked failure into
	 * IllegalStateException.
	 */
	void close() throws PlugInException, IOException;
}
