package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.util.Properties;

/**
 * The configurable properties of a script component (a component that is no adapter operation)
 * and the configurator that edits them.
 */
public abstract class ComponentModel {

	/**
	 * The keys of the component's base attributes that are its settings.
	 */
	public abstract String[] getPropertyKeys();

	/**
	 * @param properties the current settings, or null for the initial ones
	 */
	public abstract ScriptComponentConfigElementProvider createConfigurator(DataSpiderShell shell, Properties properties)
			throws Exception;
}
