/*
 * Declares the RMI contract shared by resource and operation configurators; every method declares
 * IOException, which covers the RemoteException that RMI requires remote methods to allow for.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigEvent;

import java.io.IOException;
import java.rmi.Remote;
import java.util.Properties;

/**
 * What the resource and operation configurators offer alike over RMI: the parameters by group and
 * key, their values and actions. The changes answer with the events they caused.
 */
public interface RemoteDataProcessingConfigurator extends Remote {

	/**
	 * Declares PlugInException as well, unlike the three marshalled lookups below, which declare
	 * only IOException.
	 */
	void close() throws PlugInException, IOException;

	/**
	 * These lookups return a RemoteDataProcessingMarshalledObject rather than a plain value; its
	 * get throws any exception carried in place of the value, so callers must handle Exception
	 * there instead of PlugInException.
	 */
	RemoteDataProcessingMarshalledObject getGroups() throws IOException;

	RemoteDataProcessingMarshalledObject getConfigParams(String groupKey) throws IOException;

	RemoteDataProcessingMarshalledObject getConfigParam(String key) throws IOException;

	Properties getProperties() throws PlugInException, IOException;

	String getValue(String key) throws PlugInException, IOException;

	String[][] getTableValues(String key) throws PlugInException, IOException;

	String getReferenceName(String key) throws PlugInException, IOException;

	ConfigEvent[] actionPerformed(String key, Object arg) throws PlugInException, IOException;

	ConfigEvent[] setValue(String key, String value) throws PlugInException, IOException;

	ConfigEvent[] setTableValues(String key, String[][] values) throws PlugInException, IOException;

	ConfigEvent[] setTableValue(String key, int rowIndex, int columnIndex, String value) throws PlugInException, IOException;

	ConfigEvent[] insertRow(String key, int rowIndex) throws PlugInException, IOException;

	ConfigEvent[] swap(String key, int rowIndexA, int rowIndexB) throws PlugInException, IOException;

	ConfigEvent[] setReferenceName(String key, String referenceName) throws PlugInException, IOException;
}
