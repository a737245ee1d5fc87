/*
 * Reads the parameter groups, the elements of one group by its key, and the edited properties.
 * Subinterfaces redeclare these methods with spi types that extend the types returned here.
 */
package com.zenlatix.ds.common.dp.connection;

import com.zenlatix.ds.common.dp.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;
import java.util.Properties;

/**
 * Old-generation name of {@link DataProcessingConfigElementContainer}, which extends it.
 */
public interface DataProcessingConfigurator {

	ParameterGroup[] getGroups() throws PlugInException, IOException;

	ConfigElement[] getElements(String groupKey) throws PlugInException, IOException;

	Properties getProperties() throws PlugInException, IOException;
}
