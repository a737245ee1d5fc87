/*
 * Declares every call the client connection forwards; arguments and results must cross RMI.
 * Metadata, configurators and operations come back as their own remote interfaces, so calls on
 * them also go over RMI rather than running in the caller.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;
import javax.transaction.xa.Xid;

/**
 * A data-processing connection used over RMI (Studio).
 */
public interface RemoteDataProcessingConnection extends Remote {

	String[] getModuleNames() throws PlugInException, IOException;

	/**
	 * getEnv, setEnv and both closeResource overloads declare only RemoteException; the client
	 * connection runs these through call and reports their failure as IllegalStateException.
	 */
	Map getEnv() throws RemoteException;

	void setEnv(Map map) throws RemoteException;

	RemoteDataProcessingModuleMetaData createMetaData(String moduleName) throws PlugInException, IOException;

	RemoteDataProcessingResourceConfigurator createResourceConfigurator(String moduleName, String resourceName) throws PlugInException, IOException;

	RemoteDataProcessingResourceConfigurator createResourceConfigurator(String moduleName, String resourceName, Map resourceProperties) throws PlugInException, IOException;

	RemoteDataProcessingOperationConfigurator createOperationConfigurator(String moduleName, String operationName) throws PlugInException, IOException;

	RemoteDataProcessingOperationConfigurator createOperationConfigurator(String moduleName, String operationName, Map operationProperties) throws PlugInException, IOException;

	boolean isResourceInitialized(String referenceNamespace, String referenceName) throws PlugInException, IOException;

	/**
	 * Two ways to set up a resource under a namespace and name: from a module's resource with
	 * properties, or from a named pool.
	 */
	void initResource(String referenceNamespace, String referenceName, String moduleName, String resourceName, Map resourceProperties) throws PlugInException, IOException;

	void initResource(String referenceNamespace, String referenceName, String poolName) throws PlugInException, IOException;

	boolean closeResource(String referenceName) throws RemoteException;

	boolean closeResource(String referenceNamespace, String referenceName) throws RemoteException;

	RemoteDataProcessingOperation createOperation(String referenceNamespace, String moduleName, String operationName, Map operationProperties) throws PlugInException, IOException;

	void beginTransaction() throws PlugInException, IOException;

	/**
	 * Xid is the XA transaction identifier interface; the object returned must be serializable to
	 * reach the client.
	 */
	Xid beginXATransaction() throws PlugInException, IOException;

	boolean commit() throws PlugInException, IOException;

	boolean rollback() throws PlugInException, IOException;

	void close() throws PlugInException, IOException;
}
