/*
 * Wizard keys read by configureTask and written back by toProperties.
 */
package com.zenlatix.ds.trigger.webservices;

public interface WebServicesTriggerPropertyKey {
	/**
	 * Holds the path without the WS_TRIGGER_BASE prefix; configureTask adds the prefix and
	 * toProperties strips it.
	 */
	public static final String KEY_PATH = "PATH";
	public static final String KEY_IO_TYPE = "IO_TYPE";
	public static final String KEY_OPERATION_NAME = "OPERATION_NAME";
	public static final String KEY_WSDL_STYLE = "WSDL_STYLE";
	public static final String KEY_USE_SCRIPT_VARIABLE_NAME = "USE_SCRIPT_VARIABLE_NAME";
	public static final String KEY_WSDL_BY_HAND = "WSDL_BY_HAND";
	public static final String KEY_INFORMATION = "INFORMATION";
	public static final String KEY_SERVER_ACCESS_URL = "SERVER_ACCESS_URL";
}
