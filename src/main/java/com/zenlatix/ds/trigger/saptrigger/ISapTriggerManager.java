/*
 * Extends the general trigger manager and legacy loader with SAP lookups: integration component
 * names, business methods per component name, an acceptance flag, and JMS and trigger properties.
 */
package com.zenlatix.ds.trigger.saptrigger;

import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.trigger.LegacyTriggerLoader;

import java.util.Properties;

/**
 * @see	SapTrigger
 */
public interface ISapTriggerManager extends ITriggerManager, LegacyTriggerLoader {
	public boolean isAccept();
	
	public String[] getIntegrationComponents() throws Exception;
	
	public String[] getBusinessMethods(String icName) throws Exception;
	
	public Properties getJmsProperties() throws Exception;
	
	public Properties getTriggerProperties() throws Exception;
}
