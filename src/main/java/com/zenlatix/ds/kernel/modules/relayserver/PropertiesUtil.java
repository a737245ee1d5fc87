package com.zenlatix.ds.kernel.modules.relayserver;

import com.zenlatix.ds.kernel.modules.relayserver.designer.script.config.ComponentModel;
import com.zenlatix.ds.script.model.ProcessComponent;

import java.util.Properties;

/**
 * Reads a script component's settings as properties.
 */
public class PropertiesUtil {

	private PropertiesUtil() {
	}

	/**
	 * The component's base attributes named by the model; unset ones are left out.
	 */
	public static Properties toProperties(ComponentModel model, ProcessComponent component) {
		Properties properties = new Properties();
		for (String key : model.getPropertyKeys()) {
			String value = component.getBaseAttributes().getString(key);
			if (value != null) {
				properties.setProperty(key, value);
			}
		}
		return properties;
	}
}
