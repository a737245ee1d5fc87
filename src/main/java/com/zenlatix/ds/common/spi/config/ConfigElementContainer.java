package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;

import java.io.IOException;
import java.util.Properties;

/**
 * The config elements of a component, by group and key, and the properties they edit.
 */
public interface ConfigElementContainer {

	ParameterGroup[] getGroups() throws PlugInException, IOException;

	ConfigElement[] getElements(String groupKey) throws PlugInException, IOException;

	ConfigElement getElement(String key) throws PlugInException, IOException;

	Properties getProperties() throws PlugInException, IOException;
}
