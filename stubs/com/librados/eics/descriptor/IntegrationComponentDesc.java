/*
 * Stand-in for the Librados EICS SAP adapter (com.librados.*, proprietary; no registry serves it).
 * Integration components and their events are read from a properties file (EICSConfig); events
 * travel as JMS messages through the broker the JNDI settings name (an in-JVM ActiveMQ in tests).
 */
package com.librados.eics.descriptor;

public class IntegrationComponentDesc {

	private final String name;

	public IntegrationComponentDesc(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
