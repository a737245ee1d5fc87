/*
 * Declares the contract for handing out data-processing connections and for running the connection
 * pools that belong to named global resources. A pool is addressed by its pool name together with
 * a global resource name. Pools are defined, updated, undefined and restarted one at a time, or
 * started, stopped and restarted all at once, and are checked for read and write permission.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.config.PoolInfo;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;

import java.io.IOException;
import java.security.GeneralSecurityException;

public interface DataProcessingConnectionManager {
	public DataProcessingConnection getConnection(LoggingContext parent) throws IOException, PlugInException;
	public String[] getGlobalResourceNames();
	/**
	 * Overload that takes an array of resource identifiers, unlike the no-argument form.
	 */
	public String[] getGlobalResourceNames(ResourceIdentifier[] identifies);
	public GlobalResource[] getGlobalResources();
	public GlobalResource getGlobalResource(String resourceName);
	public PoolInfo getPoolInfo(String resourceName, String poolName) throws IOException, PlugInException;
	public void definePool(PoolConf conf, String globalResourceName) throws IOException, PlugInException, GeneralSecurityException;
	/**
	 * updatePool and undefinePool both return a PoolConf, so the caller gets a configuration back
	 * from the change and not only success or failure.
	 */
	public PoolConf updatePool(PoolConf conf, String globalResourceName) throws IOException, PlugInException, GeneralSecurityException;
	public PoolConf undefinePool(String poolName, String globalResourceName) throws IOException, PlugInException, GeneralSecurityException;
	public void restartPools() throws IOException, PlugInException; 
	public void startPools() throws Exception;
	public void stopPools() throws Exception;
	public void restartPool(String poolName, String globalResourceName) throws IOException, PlugInException;
	public void reloadContent() throws Exception;
	
	public boolean isPoolDefined(String resourceName, String sourcePoolName) throws Exception;
	
	/**
	 * canRead and canWrite each come in two forms: one checks a pool configuration within a named
	 * global resource, the other takes a pool name alone.
	 */
	public boolean canRead(PoolConf poolConf, String globalResourceName) throws Exception;
	public boolean canRead(String poolName) throws Exception;
	public boolean canWrite(PoolConf poolConf, String globalResourceName) throws Exception;
	public boolean canWrite(String poolName) throws Exception;
}
