/*
 * Package-private holder for the adapter's configuration keys, selector values and a few lazily
 * cached strings. The keys name the values that HulftRcvOperation reads from its operation
 * configuration. The selector constants are the values compared against those settings to choose
 * sync mode, time, receiver and priority.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

class HulftConstants {
	
	private HulftConstants() {}
	
	/**
	 * Matches resource references of the form "hulft<anything>_adapter:hulft_connection", where
	 * the suffix is the factory's resource name.
	 */
	final static String HULFT_RESOURCE_REGEX = "hulft.*_adapter:hulft_connection";

	private static String line = null;
	private static String space = null;
	private static String quotation = null;
	
	/**
	 * The separator is looked up once and then cached; a racing first call only assigns the same
	 * value twice.
	 */
	static String getLineSeparator() {
		if (line == null) {
			line = System.getProperty("line.separator");
		}
		return line;
	}
	
	static String getSpace() {
		if (space == null) {
			space = " ";
		}
		return space;
	}
	
	static String getQuotationMark() {
		if (quotation == null) {
			quotation = "\"";
		}
		return quotation;
	}
	
	// group names
	final static String RESOURCE_KEY = "resource";
	/**
	 * The value is used exactly as spelled; a configuration saved under this key depends on it.
	 */
	final static String REQUIRED_GROUP_KEY = "requred";
	final static String OPTIONAL_GROUP_KEY = "optional";
	final static String MESSAGE_GROUP_KEY = "messages";
	// required parameter names
	final static String PARM_FILEID_KEY = "fileid";
	final static String PARM_SYNC_KEY = "sync";
	final static String PARM_CHOOSE_TIME_KEY = "chooseTime";
	final static String PARM_TIME_KEY = "time";
	final static String PARM_FILENAME_KEY = "filename";
	final static String PARM_CHOOSE_RECIEVER_KEY = "chooseReciever";
	final static String PARM_TGRP_KEY = "tgrp";
	final static String PARM_HOSTNAME_KEY = "hostname";
	// optional parameter names
	final static String PARM_CHOOSE_PRIORITY_KEY = "choosePriority";
	final static String PARM_PRIORITY_KEY = "priority";
	// parameter names: messages
	final static String PARM_MESSAGE_KEY = "msg";
	final static String PARM_MESSAGE0_KEY = "msg0";
	final static String PARM_MESSAGE1_KEY = "msg1";
	final static String PARM_MESSAGE2_KEY = "msg2";
	final static String PARM_MESSAGE3_KEY = "msg3";
	final static String PARM_MESSAGE4_KEY = "msg4";
	final static String PARM_MESSAGE5_KEY = "msg5";
	/**
	 * The receive operation appends 0 or 1 to this prefix, forming msgl0 and msgl1 for the two
	 * long messages.
	 */
	final static String PARM_LONG_MESSAGE_KEY = "msgl";
	// hidden parameter names
	final static String TRANSFER_SYNC = "TRANSFER_SYNC";
	final static String TRANSFER_ASYNC = "TRANSFER_ASYNC";
	/**
	 * Only TIME_MANUAL causes the time value to be read; with TIME_DEFAULT no time is passed to
	 * the command.
	 */
	final static String TIME_DEFAULT = "TIME_DEFAULT";
	final static String TIME_MANUAL = "TIME_MANUAL";
	final static String RECEIVER_TGRP = "RECEIVER_TGRP";
	final static String RECEIVER_HOST = "RECEIVER_HOST";
	final static String PRIORITY_DEFAULT = "PRIORITY_DEFAULT";
	final static String PRIORITY_MANUAL = "PRIORITY_MANUAL";
}
