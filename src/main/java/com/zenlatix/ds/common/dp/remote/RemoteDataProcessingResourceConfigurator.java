package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.constraint.Item;

import java.io.IOException;
import java.util.Properties;

/**
 * The parameters of a resource, edited over RMI.
 */
public interface RemoteDataProcessingResourceConfigurator extends RemoteDataProcessingConfigurator {

	void close() throws PlugInException, IOException;

	RemoteDataProcessingMarshalledObject getGroups() throws IOException;

	RemoteDataProcessingMarshalledObject getConfigParams(String groupKey) throws IOException;

	RemoteDataProcessingMarshalledObject getConfigParam(String key) throws IOException;

	RemoteDataProcessingMarshalledObject getColumns(String key) throws PlugInException, IOException;

	RemoteDataProcessingMarshalledObject getNodes(String key) throws PlugInException, IOException;

	Properties getProperties() throws PlugInException, IOException;

	Item[] getItems(String key) throws PlugInException, IOException;

	Item[] getNodeItems(String key, String nodeKey) throws PlugInException, IOException;

	Item[] getItems(String key, String constituentKey) throws PlugInException, IOException;

	Item[] getItems(String key, int columnIndex) throws PlugInException, IOException;

	void verify(String key, String value) throws PlugInException, IOException;

	void verify(String key, int columnIndex, String value) throws PlugInException, IOException;

	ResourceIdentifier[] getAvailableResources(String key) throws PlugInException, IOException;

	String getValue(String key) throws PlugInException, IOException;

	String[][] getTableValues(String key) throws PlugInException, IOException;

	ConfigEvent[] actionPerformed(String key, Object arg) throws PlugInException, IOException;

	ConfigEvent[] setValue(String key, String value) throws PlugInException, IOException;

	ConfigEvent[] setTableValues(String key, String[][] values) throws PlugInException, IOException;

	ConfigEvent[] setTableValue(String key, int rowIndex, int columnIndex, String value) throws PlugInException, IOException;

	ConfigEvent[] insertRow(String key, int rowIndex) throws PlugInException, IOException;

	ConfigEvent[] swap(String key, int rowIndexA, int rowIndexB) throws PlugInException, IOException;

	NodeValue getNodeValues(String key) throws PlugInException, IOException;

	ConfigEvent[] setNodeValues(String key, NodeValue values) throws PlugInException, IOException;

	String getReferenceName(String key) throws PlugInException, IOException;

	ConfigEvent[] setReferenceName(String key, String referenceName) throws PlugInException, IOException;
}
