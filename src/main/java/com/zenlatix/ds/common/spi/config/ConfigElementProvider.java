package com.zenlatix.ds.common.spi.config;

import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;

import java.io.IOException;

/**
 * What config elements call back into: it runs the observers and action handlers of the
 * configurator and finds the resources a resource parameter may name.
 */
public interface ConfigElementProvider {

	void configElementUpdated(ConfigEvent event, ParameterObject param);

	Object actionPerformed(Object arg, ConfigElement element) throws PlugInException, IOException;

	ResourceIdentifier[] findAvailableResources(ResourceConstraint constraint) throws Exception;

	Configuration getConfiguration();

	Configurator getConfigurator();
}
