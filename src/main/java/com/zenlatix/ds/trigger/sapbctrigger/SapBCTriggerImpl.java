/*
 * Builds concrete SAP BC triggers, checking the ID, name and URI and then storing every setting
 * through the inherited setters. A copy is made only when compatibility configuration is disabled;
 * otherwise copying throws. To copy, it reads all tasks from the trigger manager and passes their
 * names and access URLs to TriggerUtil.newName to get the new trigger's name and URL. The static
 * methods return fixed adapter module names and an empty permitted package type list.
 */
package com.zenlatix.ds.trigger.sapbctrigger;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.trigger.ITriggerManager;
import com.zenlatix.ds.trigger.Task;
import com.zenlatix.ds.trigger.Trigger;
import com.zenlatix.ds.trigger.TriggerUtil;

import java.util.Map;

public class SapBCTriggerImpl extends SapBCTrigger {
	
	private static final long serialVersionUID = 5761865979157451008L;
	
	public SapBCTriggerImpl(String triggerName, String uri,
			boolean isCompatibilityConfigurationDisabled, String user,
			String password, Map arguments, Map output) {
		// Takes a new ID from GID.nextID and hands off to the full constructor, so the same checks
		// apply.
		this(GID.nextID(), triggerName, uri, isCompatibilityConfigurationDisabled, user, password, arguments,
				output);
	}
	
	public SapBCTriggerImpl(String triggerId, String triggerName, String uri,
			boolean isCompatibilityConfigurationDisabled, String user,
			String password, Map arguments, Map output) {
		// The ID and URI must be neither null nor blank, but the name only has to be non-null, so
		// an empty name passes.
		Assert.notNullNorBlank(triggerId, "triggerId");
		Assert.notNull(triggerName, "triggerName");
		Assert.notNullNorBlank(uri, "URI");
		
		setTriggerId(triggerId);
		setTriggerName(triggerName);
		setAccessUri(uri);
		setCompatibilityConfigurationDisabled(isCompatibilityConfigurationDisabled);
		setUser(user);
		setPassword(password);
		setArgs(arguments);
		setOutput(output);
	}
	
	public Trigger copyTrigger(ITriggerManager triggerManager)
	throws Exception {
		boolean isCompatibilityConfigurationDisabled = isCompatibilityConfigurationDisabled();
		if (isCompatibilityConfigurationDisabled) {
			// The task array is read once and used for both the name and the URL.
			Task[] allTasks = triggerManager.getAllTasks();
			String triggerName = TriggerUtil
			.newName(allTasks, getTriggerName());
			String uri = TriggerUtil.newName(createURIs(allTasks),
					getAccessUrl());
			String user = getUser();
			String password = getPassword();
			Map arguments = getArgs();
			Map output = getOutput();

			// Uses the short constructor, so the copy gets a newly generated ID instead of this
			// trigger's ID.
			return new SapBCTriggerImpl(triggerName, uri,
					isCompatibilityConfigurationDisabled, user, password,
					arguments, output);
		} else {
			throw new UnsupportedOperationException("SAPBCTrigger does not support this copy operation.");
		}
	}
	
	private static String[] createURIs(Task[] allTasks) {
		String[] uris = new String[allTasks.length];
		for (int i = 0; i < uris.length; i++) {
			// Casts each task's trigger to SapBCTrigger, so every task must hold an SAP BC trigger
			// or the cast fails.
			SapBCTrigger trigger = (SapBCTrigger)allTasks[i].getTrigger();
			uris[i] = trigger.getAccessUrl();
		}
		return uris;
	}
	
	public static String getModuleComponentName() {
		return "SAP BC Adapter";
	}

	public static String getModuleComponentNameForMigration() {
		return "SAP Adapter";
	}

	public static int[] getPermittedPackageType() {
		// Builds a new empty array on every call.
		return new int[0];
	}

	public static String getRelativeAdapterName() {
		return "sapbc_adapter";
	}
}
