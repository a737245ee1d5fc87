/*
 * Stand-in for the Librados EICS SAP adapter (com.librados.*, proprietary; no registry serves it).
 * Integration components and their events are read from a properties file (EICSConfig); events
 * travel as JMS messages through the broker the JNDI settings name (an in-JVM ActiveMQ in tests).
 */
package com.librados.eics.component;

import com.librados.eics.descriptor.IntegrationComponentDesc;
import com.librados.eics.util.EICSConfig;

import java.util.ArrayList;
import java.util.Properties;

/**
 * The integration components of the EICS settings: "component.names" lists them.
 */
public class IntegrationComponentMgr {

	IntegrationComponentMgr() {
	}

	public ArrayList getIntegrationComponents() throws Exception {
		ArrayList list = new ArrayList();
		for (String name : names(EICSConfig.getProperties())) {
			list.add(new IntegrationComponentDesc(name));
		}
		return list;
	}

	public IntegrationComponent getIntegrationComponent(String name) throws Exception {
		Properties props = EICSConfig.getProperties();
		for (String known : names(props)) {
			if (known.equals(name)) {
				return new IntegrationComponent(name, props);
			}
		}
		throw new IllegalArgumentException("No such integration component: " + name);
	}

	/**
	 * Nothing is held per component, so there is nothing to give back.
	 */
	public void releaseIntegrationComponent(IntegrationComponent component) {
	}

	private static String[] names(Properties props) {
		String names = props.getProperty("component.names", "").trim();
		return names.isEmpty() ? new String[0] : names.split("\\s*,\\s*");
	}
}
