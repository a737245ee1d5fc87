/*
 * Reads the RMI connection timeout from the given properties once, using "3000" when the key is
 * absent, and keeps it as a string. `getProperties` returns a new `Properties` holding only that
 * key, so callers cannot alter the stored value.
 */
package com.zenlatix.ds.trigger.sap;

import java.util.Properties;

class SapTriggerProperties {

	/** 
	 * Key of the RMI connection timeout.
	 */
	static final String RMI_CONNECTION_TIMEOUT = "trigger.sap.rmi.connection.timeout";
	static final String DEFAULT_RMI_CONNECTION_TIMEOUT = "3000";
	
	private final String rmiConnectionTimeout;
	

	private SapTriggerProperties(Properties props)
	{
		this.rmiConnectionTimeout = props.getProperty(RMI_CONNECTION_TIMEOUT, DEFAULT_RMI_CONNECTION_TIMEOUT);
	}
	
	static SapTriggerProperties getInstance(Properties props)
	{
		return new SapTriggerProperties(props);
	}
	
	Properties getProperties()
	{
		Properties props =  new Properties();
		
		props.setProperty(RMI_CONNECTION_TIMEOUT, this.rmiConnectionTimeout);
		
		return props;
	}
	
	String getRmiConnectionTimeout()
	{
		return rmiConnectionTimeout;
	}

}
