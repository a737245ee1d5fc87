/*
 * Holds the access URL and compatibility-configuration flag for SAP BC triggers, along with
 * servlet path and placeholder constants. The description, which toString also returns, is a
 * localized message filled in with the access URL. The class is abstract, so its instances come
 * from subclasses.
 */
package com.zenlatix.ds.trigger.sapbctrigger;

import com.zenlatix.ds.trigger.Trigger;

public abstract class SapBCTrigger extends Trigger {

	public static final String DEFAULT_SERVLET_PATH = "/sapbc";
	public static final String COMPATIBILITY_PATH = "SapOutboundListener";
	public static final String COMPATIBILITY_SERVLET_PATH = "/servlet";

	public static final String STANDARD_INPUT = "trigger.standardInput";
	public static final String STANDARD_OUTPUT = "trigger.standardOutput";
	/**
	 * Wraps the property name in ${...}, so KEY_INPUT is "${trigger.standardInput}"; KEY_OUTPUT is
	 * built the same way from the output name.
	 */
	public static final String KEY_INPUT = "${" + STANDARD_INPUT + "}";
	public static final String KEY_OUTPUT = "${" + STANDARD_OUTPUT + "}";

	private static final String DISPLAY_NAME = "SAPBCTrigger";
	private String accessUrl;
	private boolean isCompatibilityConfigurationDisabled = false;
	
	public String getAccessUrl() {
		return accessUrl;
	}
	
	/**
	 * Stores the value that getAccessUrl later returns and that getDescription inserts into its
	 * message.
	 */
	public void setAccessUri(String url) {
		accessUrl = url;
	}
	
	public boolean isCompatibilityConfigurationDisabled() {
		return isCompatibilityConfigurationDisabled;
	}
	
	public void setCompatibilityConfigurationDisabled(
			boolean isCompatibilityConfigurationDisabled) {
		this.isCompatibilityConfigurationDisabled = isCompatibilityConfigurationDisabled;
	}
	
	public String getDescription() {
		// Looks up the text by key and fills its single argument with the current access URL.
		return Messages.getString("SapBCTrigger.DESCRIPTION",
				new String[] { accessUrl });
	}

	public int getTriggerType() {
		return 5;
	}

	public String toString() {
		return getDescription();
	}

	public String getDisplayName() {
		return DISPLAY_NAME;
	}

}
