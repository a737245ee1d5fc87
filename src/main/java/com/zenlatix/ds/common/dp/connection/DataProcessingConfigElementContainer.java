package com.zenlatix.ds.common.dp.connection;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.ConfigElementContainer;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;

import java.io.IOException;
import java.util.Properties;

/**
 * The editable parameters of an operation or resource, as config elements by group and key.
 */
public interface DataProcessingConfigElementContainer extends ConfigElementContainer, DataProcessingConfigurator {

	ParameterGroup[] getGroups() throws PlugInException, IOException;

	ConfigElement[] getElements(String groupKey) throws PlugInException, IOException;

	ConfigElement getElement(String key) throws PlugInException, IOException;

	/**
	 * The properties as edited so far.
	 */
	Properties getProperties() throws PlugInException, IOException;

	void close() throws PlugInException, IOException;
}
