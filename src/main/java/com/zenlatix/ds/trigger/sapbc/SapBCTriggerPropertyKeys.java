package com.zenlatix.ds.trigger.sapbc;

/**
 * Common property keys.
 */
public interface SapBCTriggerPropertyKeys {

	/**
	 * A key for server access URL property.
	 */
	public static final String SERVER_ACCESS_URL = "SERVER_ACCESS_URL";

	/**
	 * A key for access URL property.
	 */
	public static final String ACCESS_URL = "ACCESS_URL";

	/**
	 * A key for compatibility configuration.
	 */
	public static final String COMPATIBILITY = "COMPATIBILITY";

	/**
	 * A key for access URL message.
	 */
	public static final String ACCESS_URL_MESSAGE = "ACCESS_URL_INFORMATION";
	
}
