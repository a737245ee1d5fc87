/*
 * Concrete SAP trigger built from credentials, argument and output maps, and component and event
 * names. The short constructor takes an id from GID.nextID() and delegates to the full
 * constructor, which checks its arguments and then stores them.
 */
package com.zenlatix.ds.trigger.saptrigger;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.trigger.Trigger;

import java.util.Map;

/**
 * @see	SapTrigger
 */
public class SapTriggerImpl extends SapTrigger {
	private static final long serialVersionUID				= 9114471336046980172L;
	
	public SapTriggerImpl(String triggerName, String user, String password,
			Map args, Map output, String icName, String eventName) {
		this(GID.nextID(), triggerName, user, password, args, output, icName, eventName);
	}
	
	public SapTriggerImpl(String triggerId, String triggerName, String user, String password,
			Map args, Map output, String icName, String eventName) {
		// The id, user, component name and event name go through notNullNorBlank, and the rest
		// only through notNull; every check runs before any setter, so a failed check leaves no
		// field assigned.
		Assert.notNullNorBlank(triggerId, "triggerId");
		Assert.notNull(triggerName, "triggerName");
		Assert.notNullNorBlank(user, "user");
		Assert.notNull(password, "password");
		Assert.notNull(args, "args");
		Assert.notNull(output, "output");
		Assert.notNullNorBlank(icName, "icName");
		Assert.notNullNorBlank(eventName, "eventName");
		
		this.setTriggerId(triggerId);
		this.setTriggerName(triggerName);
		this.setUser(user);
		this.setPassword(password);
		this.setArgs(args);
		this.setOutput(output);
		this.setIntegrationComponentName(icName);
		this.setEventName(eventName);
	}
	
	/**
	 * Copying through a manager is refused with UnsupportedOperationException.
	 */
	public Trigger copyTrigger(ITriggerManager triggerManager) throws Exception {
		throw new UnsupportedOperationException("SAPTrigger does not support this copy operation.");
	}
	
	public static String getModuleComponentName() {
		return "SAP Adapter";
	}
	
	/**
	 * Returns a new empty array on each call.
	 */
	public static int[] getPermittedPackageType() {
		return new int[0];
	}
	
	public static String getRelativeAdapterName() {
		return "sap_adapter";
	}
}
