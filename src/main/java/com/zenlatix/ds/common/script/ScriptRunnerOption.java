/*
 * Mutable string map of run options; the typed setters store under fixed keys, with booleans
 * written as true or false.
 */
package com.zenlatix.ds.common.script;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Named string options of one script run (TYPE, ENABLE_TYPE_SWITCH, ENABLE_XML_LOG, LOG_LEVEL, ...).
 */
public class ScriptRunnerOption implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Map<String, String> options = new HashMap<String, String>();

	public void setString(String name, String value) {
		options.put(name, value);
	}

	public String getString(String name) {
		return options.get(name);
	}

	public boolean getBoolean(String name) {
		// An absent option yields null, which parseBoolean reads as false; any text other than
		// true, ignoring case, is false too.
		return Boolean.parseBoolean(options.get(name));
	}

	public void setType(String type) {
		setString("TYPE", type);
	}

	public void setEnableTypeSwitch(boolean enabled) {
		setString("ENABLE_TYPE_SWITCH", String.valueOf(enabled));
	}

	public void setEnableXMLLog(boolean enabled) {
		setString("ENABLE_XML_LOG", String.valueOf(enabled));
	}

	public void setLogLevel(String logLevel) {
		setString("LOG_LEVEL", logLevel);
	}

	/**
	 * Returns the live map, so changes made through it alter these options directly.
	 */
	public Map<String, String> getOptions() {
		return options;
	}
}
