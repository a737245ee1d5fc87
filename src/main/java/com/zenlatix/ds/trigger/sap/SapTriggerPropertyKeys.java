/*
 * Wizard value keys for the JMS server message, integration component and event.
 */
package com.zenlatix.ds.trigger.sap;

public interface SapTriggerPropertyKeys {
	String JMSSERVER_REQUIRED_MESSAGE = "JMSSERVER_REQUIRED_MESSAGE";
	String INTEGRATION_COMPONENT = "INTEGRATION_COMPONENT";
	String EVENT = "EVENT";
}
