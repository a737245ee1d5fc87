/*
 * Stand-in for the Librados EICS SAP adapter (com.librados.*, proprietary; no registry serves it).
 * Integration components and their events are read from a properties file (EICSConfig); events
 * travel as JMS messages through the broker the JNDI settings name (an in-JVM ActiveMQ in tests).
 */
package com.librados.eics.listener;

/**
 * Names one event of one integration component; its text is the message filter of the event.
 */
public class EventIdentifier {

	private final String component;
	private final String event;

	public EventIdentifier(String component, String event) {
		this.component = component;
		this.event = event;
	}

	public String toString() {
		return component + "." + event;
	}
}
