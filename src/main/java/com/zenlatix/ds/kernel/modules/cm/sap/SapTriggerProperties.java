/*
 * Reads the config directory and the RMI connection timeout from the given Properties, using
 * /etc/sap_trigger and "3000" when a key is absent. Both values are fixed at construction, and
 * getProperties rebuilds a fresh Properties object holding them.
 */
package com.zenlatix.ds.kernel.modules.cm.sap;

import com.zenlatix.ds.common.fw.DataSpiderSystem;

import java.util.Properties;

/**
 * This class loads property about configuration data for EIC.
 *
 */
class SapTriggerProperties {

	// Variable Definition
	static final String CONF_DIR = "trigger.sap.conf.dir";
	static final String RMI_CONNECTION_TIMEOUT = "trigger.sap.rmi.connection.timeout";

	/**
	 * DataSpiderSystem.SEPARATOR joins the two segments, so the default follows the system
	 * separator.
	 */
	static final String DEFAULT_CONF_DIR = "/etc" 
			+ DataSpiderSystem.SEPARATOR + "sap_trigger";
	/**
	 * Kept as a string; nothing here parses it, so a non-numeric value is passed through as is.
	 */
	static final String DEFAULT_RMI_CONNECTION_TIMEOUT = "3000";	
	
	private final String confDir;
	private final String timeout;

	private SapTriggerProperties(Properties props) {
		confDir = props.getProperty(CONF_DIR, DEFAULT_CONF_DIR);
		timeout = props.getProperty(RMI_CONNECTION_TIMEOUT,
				DEFAULT_RMI_CONNECTION_TIMEOUT);
	}

	static SapTriggerProperties getInstance(Properties props) {
		return new SapTriggerProperties(props);
	}
	
	Properties getProperties() {
		Properties props = new Properties();
		props.setProperty(CONF_DIR, confDir);
		props.setProperty(RMI_CONNECTION_TIMEOUT, timeout);
	
		return props;
	}
	
	String getConfDir() {
		return confDir;
	}
	
	String getRmiConnectionTimeout() {
		return timeout;
	}
}
