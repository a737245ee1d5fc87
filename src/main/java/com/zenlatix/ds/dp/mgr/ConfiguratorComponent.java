/*
 * Declares what a caller uses to edit the parameters of an operation or resource. init takes the
 * property map; the getters read parameters, groups, and per-key observers and action handlers;
 * getProperties returns the edited configuration as properties.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;

import java.util.Map;
import java.util.Properties;

/**
 * The parameters of an operation or resource, for editing its properties.
 */
public interface ConfiguratorComponent {

	void init(Map properties) throws Exception;

	Configurator getConfigurator();

	ConfigurationImpl getConfigurationImpl();

	ParameterObject[] getParameters();

	ParameterGroup[] getGroups();

	ParameterObject[] getGroupParams(String groupKey);

	ParameterObserver getObserver(String key);

	ParameterActionHandler getActionHandler(String key);

	void lock();

	Properties getProperties();

	void close() throws Exception;
}
