/*
 * Declares a session with data-processing modules. A caller lists module names and gets each
 * module's metadata, and creates resource or operation configurators from a name alone or with
 * starting properties. It binds resources under a namespace and reference name and creates
 * operations. It ends a local or XA transaction by commit or rollback.
 */
package com.zenlatix.ds.common.dp.connection;

import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.util.Map;

import javax.transaction.xa.Xid;

/**
 * A connection to the data-processing modules: it binds resources by reference name, creates
 * operations and their configurators, and runs them in local or XA transactions.
 */
public interface DataProcessingConnection {

	/**
	 * Raw Map, so this interface does not fix the option keys or the value types.
	 */
	Map getOption();

	void setOption(Map option);

	String[] getModuleNames() throws PlugInException, IOException;

	DataProcessingModuleMetaData getMetaData(String moduleName) throws PlugInException, IOException;

	DataProcessingResourceConfigElementProvider createResourceConfigurator(String moduleName, String resourceName)
			throws PlugInException, IOException;

	DataProcessingResourceConfigElementProvider createResourceConfigurator(String moduleName, String resourceName,
			Map resourceProperties) throws PlugInException, IOException;

	DataProcessingOperationConfigElementContainer createOperationConfigurator(String moduleName, String operationName)
			throws PlugInException, IOException;

	DataProcessingOperationConfigElementContainer createOperationConfigurator(String moduleName, String operationName,
			Map operationProperties) throws PlugInException, IOException;

	/**
	 * Lets callers test a namespace and reference name before binding it with initResource.
	 */
	boolean isResourceInitialized(String referenceNamespace, String referenceName) throws PlugInException, IOException;

	void initResource(String referenceNamespace, String referenceName, String moduleName, String resourceName,
			Map resourceProperties) throws PlugInException, IOException;

	/**
	 * Binds the global resource (pool) of the given name.
	 */
	void initResource(String referenceNamespace, String referenceName, String poolName) throws PlugInException, IOException;

	boolean closeResource(String referenceName);

	boolean closeResource(String referenceNamespace, String referenceName);

	DataProcessingOperation createOperation(String referenceNamespace, String moduleName, String operationName,
			Map operationProperties) throws PlugInException, IOException;

	void beginTransaction() throws PlugInException, IOException;

	/**
	 * Returns the javax.transaction.xa Xid that identifies the branch it started.
	 */
	Xid beginXATransaction() throws PlugInException, IOException;

	boolean commit() throws PlugInException, IOException;

	boolean rollback() throws PlugInException, IOException;

	/**
	 * Like getOption and closeResource, close declares no checked exception.
	 */
	void close();
}
