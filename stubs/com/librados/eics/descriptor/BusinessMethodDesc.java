/*
 * Stand-in for the Librados EICS SAP adapter (com.librados.*, proprietary; no registry serves it).
 * Integration components and their events are read from a properties file (EICSConfig); events
 * travel as JMS messages through the broker the JNDI settings name (an in-JVM ActiveMQ in tests).
 */
package com.librados.eics.descriptor;

public class BusinessMethodDesc {

	private final String name;
	private final boolean event;
	private final EventInteractionDesc eventDesc;

	public BusinessMethodDesc(String name, boolean event, EventInteractionDesc eventDesc) {
		this.name = name;
		this.event = event;
		this.eventDesc = eventDesc;
	}

	public String getName() {
		return name;
	}

	public boolean isEvent() {
		return event;
	}

	public EventInteractionDesc getEventInteractionDescriptor() {
		return eventDesc;
	}
}
