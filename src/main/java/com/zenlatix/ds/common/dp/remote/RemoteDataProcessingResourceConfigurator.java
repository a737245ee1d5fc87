/*
 * Extends the shared configurator contract for one resource's parameters with item lookups,
 * verification, node values and available resources. Unlike the operation configurator it has no
 * getIOConstraint, verifyNodeValue or verify by constituent key, though getItems still takes a
 * constituent key.
 */
package com.zenlatix.ds.common.dp.remote;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigEvent;
import com.zenlatix.ds.common.spi.config.NodeValue;
import com.zenlatix.ds.common.spi.config.ResourceIdentifier;
import com.zenlatix.ds.common.spi.constraint.Item;

import java.io.IOException;

/**
 * The parameters of a resource, edited over RMI.
 */
public interface RemoteDataProcessingResourceConfigurator extends RemoteDataProcessingConfigurator {

	/**
	 * getColumns and getNodes return marshalled wrappers whose get rethrows an exception carried
	 * in place of the value.
	 */
	RemoteDataProcessingMarshalledObject getColumns(String key) throws PlugInException, IOException;

	RemoteDataProcessingMarshalledObject getNodes(String key) throws PlugInException, IOException;

	Item[] getItems(String key) throws PlugInException, IOException;

	Item[] getNodeItems(String key, String nodeKey) throws PlugInException, IOException;

	Item[] getItems(String key, String constituentKey) throws PlugInException, IOException;

	Item[] getItems(String key, int columnIndex) throws PlugInException, IOException;

	void verify(String key, String value) throws PlugInException, IOException;

	void verify(String key, int columnIndex, String value) throws PlugInException, IOException;

	ResourceIdentifier[] getAvailableResources(String key) throws PlugInException, IOException;

	NodeValue getNodeValues(String key) throws PlugInException, IOException;

	ConfigEvent[] setNodeValues(String key, NodeValue values) throws PlugInException, IOException;
}
