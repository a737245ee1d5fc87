/*
 * Keeps one process-wide registry that maps a script component's class simple name to the
 * ComponentModel that builds its configurators. Callers check a name with
 * isRegisteredScriptComponentConfiguratorFactory, then ask for a configurator, either with initial
 * settings or from given properties.
 */
package com.zenlatix.ds.kernel.modules.relayserver.designer.script.config;

import com.zenlatix.ds.common.shell.DataSpiderShell;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The script components that have a configurator, by component class simple name. No script
 * component of this server registers one, so only adapter operations are validated.
 */
public class ScriptComponentConnection {

	private static final ScriptComponentConnection INSTANCE = new ScriptComponentConnection();

	/**
	 * ConcurrentHashMap rejects null keys, so containsKey or get with a null name throws
	 * NullPointerException.
	 */
	private final Map<String, ComponentModel> models = new ConcurrentHashMap<String, ComponentModel>();

	private ScriptComponentConnection() {
	}

	public static ScriptComponentConnection getInstance() {
		return INSTANCE;
	}

	public boolean isRegisteredScriptComponentConfiguratorFactory(String componentName) {
		return models.containsKey(componentName);
	}

	public ComponentModel getComponentModel(String componentName) {
		ComponentModel model = models.get(componentName);
		// An unknown name fails with IllegalArgumentException rather than returning null, so
		// callers should check the name first.
		if (model == null) {
			throw new IllegalArgumentException("No configurator for script component: " + componentName);
		}
		return model;
	}

	public ScriptComponentConfigElementProvider createScriptComponentConfigurator(DataSpiderShell shell,
			String componentName) throws Exception {
		// Null properties asks the model for the initial settings.
		return getComponentModel(componentName).createConfigurator(shell, null);
	}

	public ScriptComponentConfigElementProvider createScriptComponentConfigurator(DataSpiderShell shell,
			String componentName, Properties properties) throws Exception {
		return getComponentModel(componentName).createConfigurator(shell, properties);
	}
}
