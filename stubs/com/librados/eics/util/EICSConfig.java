/*
 * Stand-in for the Librados EICS SAP adapter (com.librados.*, proprietary; no registry serves it).
 * Integration components and their events are read from a properties file (EICSConfig); events
 * travel as JMS messages through the broker the JNDI settings name (an in-JVM ActiveMQ in tests).
 */
package com.librados.eics.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The EICS settings: the file the system property "eics.config" names, else
 * &lt;dataspider.home&gt;/conf/eics.properties. Keys "jms.*" are the JMS settings, "component.*"
 * the integration components.
 */
public final class EICSConfig {

	private EICSConfig() {
	}

	public static Properties getProperties() throws IOException {
		Properties props = new Properties();
		String path = System.getProperty("eics.config",
				new File(System.getProperty("dataspider.home", "."), "conf/eics.properties").getPath());
		File file = new File(path);
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				props.load(in);
			}
		}
		return props;
	}

	/**
	 * providerurl, initialcontextfactory, event.topic(.conn.factory),
	 * event.response.topic(.conn.factory): the keys after "jms.".
	 */
	public static Properties getJmsProperties() throws IOException {
		Properties jms = new Properties();
		Properties props = getProperties();
		for (String key : props.stringPropertyNames()) {
			if (key.startsWith("jms.")) {
				jms.setProperty(key.substring(4), props.getProperty(key));
			}
		}
		return jms;
	}
}
