/*
 * Adds typed setters over the string-keyed option store of ScriptRunnerOption, storing every
 * value, booleans included, as a string under the key constants below.
 */
package com.zenlatix.ds.common.script.ext;

import com.zenlatix.ds.common.script.ScriptRunnerOption;

/**
 * The options a trigger or client sets on a run, as typed setters over the named options.
 */
public class ScriptRunnerExtensionalOption extends ScriptRunnerOption {

	private static final long serialVersionUID = 1L;

	public static final String TYPE = "TYPE";
	public static final String ENABLE_TYPE_SWITCH = "ENABLE_TYPE_SWITCH";
	public static final String ENABLE_XML_LOG = "ENABLE_XML_LOG";
	public static final String LOG_LEVEL = "LOG_LEVEL";
	public static final String DESCRIPTION = "DESCRIPTION";

	/**
	 * Level names for setLogLevel, which stores whatever string it is given without checking it
	 * against these.
	 */
	public static final String LOG_NOTICE = "NOTICE";
	public static final String LOG_INFO = "INFO";
	public static final String LOG_FINFO = "FINFO";
	public static final String LOG_FINEST = "FINEST";
	public static final String LOG_DEBUG = "DEBUG";

	public void setType(String type) {
		setString(TYPE, type);
	}

	/**
	 * Booleans go through String.valueOf, so the stored text is exactly "true" or "false".
	 */
	public void setEnableTypeSwitch(boolean enable) {
		setString(ENABLE_TYPE_SWITCH, String.valueOf(enable));
	}

	public void setLogLevel(String logLevel) {
		setString(LOG_LEVEL, logLevel);
	}

	public void setEnableXMLLog(boolean enable) {
		setString(ENABLE_XML_LOG, String.valueOf(enable));
	}

	public void setDescription(String description) {
		setString(DESCRIPTION, description);
	}

	public String getDescription() {
		return getString(DESCRIPTION);
	}
}
