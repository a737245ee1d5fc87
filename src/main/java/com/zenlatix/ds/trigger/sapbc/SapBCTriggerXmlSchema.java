package com.zenlatix.ds.trigger.sapbc;

/**
 * These are the element and attribute names of the trigger configuration XML. Names are matched as
 * exact strings, so changing one changes the accepted format.
 */
interface SapBCTriggerXmlSchema {

	/** element name : setting of a trigger. */
	public static final String ELEM_TRIGGER = "trigger";

	/** element name : trigger ID. */
	public static final String ELEM_TRIGGER_ID = "triggerId";

	/** element name : a trigger name. */
	public static final String ELEM_TRIGGER_NAME = "triggerName";

	/** element name : access URL. */
	public static final String ELEM_ACCESSURL = "accessURL";

	/**
	 * element name : setting if you wish not to use compatibility configuration with the
	 * SAP BW Data Receiver (trigger).
	 */
	public static final String ELEM_DISABLE_COMPATIBILITY_CONFIGURATION = "disableCompatibilityConfiguration";

	/** element name :user name. */
	public static final String ELEM_USER = "user";

	/** element name : password. */
	public static final String ELEM_PASSWORD = "password";

	/** element name : Sets the arguments of the script. */
	public static final String ELEM_ARGUMENTS = "arguments";

	/** element name : Sets the arguments of the script. */
	public static final String ELEM_ARGUMENT = "argument";

	/** attribute name :key */
	public static final String ATTR_KEY = "key";

	/** element name : Sets an output parameter for the script. */
	public static final String ELEM_OUTPUTS = "outputs";

	/** element name : Sets an output parameter for the script. */
	public static final String ELEM_OUTPUT = "output";
}
