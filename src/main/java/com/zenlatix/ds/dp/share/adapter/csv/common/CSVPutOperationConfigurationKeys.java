/*
 * Defines the configuration key names for the CSV write settings, added to the keys inherited from
 * CSVOperationConfigurationKeys. Each getter returns one of the instance fields below, and
 * CSVPutOperationConfiguratorFactory and CSVPutOperationHelper look settings up through these
 * getters.
 */
package com.zenlatix.ds.dp.share.adapter.csv.common;

public class CSVPutOperationConfigurationKeys extends CSVOperationConfigurationKeys {

	String DEFAULT_KEY_NEW_LINE = "NEW_LINE";
	String DEFAULT_KEY_GROUP_WRITE = "WRITE_CONFIG_GROUP";
	String DEFAULT_KEY_INSERT_FIRST_LINE = "INSERT_FIRST_LINE";
	String DEFAULT_KEY_NOT_INSERT_FIRST_LINE_FILE_EXIST = "NOT_INSERT_FIRST_LINE_FILE_EXIST";
	String DEFAULT_KEY_COLUMN_QUOTED = "COLUMN_QUOTED";
	/**
	 * The factory enables the append checkbox only while the value stored under this key is
	 * "true", so these two keys are read together.
	 */
	String DEFAULT_KEY_OVER_WRITE_MODE = "OVER_WRITE_MODE";
	String DEFAULT_KEY_APPEND = "APPEND";

	public String getNewLineKey() {
		return DEFAULT_KEY_NEW_LINE;
	}
	
	public String getGroupWriteKey() {
		return DEFAULT_KEY_GROUP_WRITE;
	}
	
	public String getInsertFirstLineKey() {
		return DEFAULT_KEY_INSERT_FIRST_LINE;
	}
	
	public String getNotInsertFirstLineFileExistKey() {
		return DEFAULT_KEY_NOT_INSERT_FIRST_LINE_FILE_EXIST;
	}
	
	public String getColumnQuotedKey() {
		return DEFAULT_KEY_COLUMN_QUOTED;
	}
	
	public String getOverWriteModeKey() {
		return DEFAULT_KEY_OVER_WRITE_MODE;
	}
	
	public String getAppendKey() {
		return DEFAULT_KEY_APPEND;
	}

}
