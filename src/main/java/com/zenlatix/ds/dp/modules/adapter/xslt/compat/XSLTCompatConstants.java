package com.zenlatix.ds.dp.modules.adapter.xslt.compat;

/** 
 * This interface contains the constants used for the XSLT compatibility settings.
 */
public interface XSLTCompatConstants {
	/**
	 * Group Compatibility
	 */
	public static final String KEY_GROUP_COMPATIBILITY = "GROUP_COMPATIBILITY"; 

 /**
  * The key for the separation parameter
  */
	public static final String KEY_SEPARATION = "SEPARATION"; 

 	/**
	 * The key for the separation path parameter
	 */
	public static final String KEY_SEPARATION_PATH = "SEPARATION_PATH"; 

	/**
	 * Key for the concatenation path parameter. The string itself is the parameter key, so
	 * changing its spelling changes which parameter it names.
	 */
	public static final String KEY_CONCATINATION_PATH = "CONCATINATION_PATH";
 
 	/**
	 * The key for the division parameter
	 */
	public static final String KEY_DIVISION = "DIVISION"; 

}
