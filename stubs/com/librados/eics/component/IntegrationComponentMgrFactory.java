/*
 * Stand-in for the Librados EICS SAP adapter (com.librados.*, proprietary; no registry serves it).
 * Integration components and their events are read from a properties file (EICSConfig); events
 * travel as JMS messages through the broker the JNDI settings name (an in-JVM ActiveMQ in tests).
 */
package com.librados.eics.component;

public final class IntegrationComponentMgrFactory {

	private static final IntegrationComponentMgr INSTANCE = new IntegrationComponentMgr();

	private IntegrationComponentMgrFactory() {
	}

	public static IntegrationComponentMgr getInstance() {
		return INSTANCE;
	}
}
