/*
 * Holds the length and range limits for the editable HULFT command options and passes each value,
 * with its limit, to HulftAdapterUtil. No state is kept, so one instance can be shared and the
 * check methods can be called in any order. Any exception raised by the utility checks propagates
 * unchanged to the caller.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

public class HulftCommandOptionValidator {

	private static final int TIME_MIN_VALUE = 10;
	/**
	 * Evaluates to 3 * 60 * 60 * 24 = 259200, the upper bound passed with TIME_MIN_VALUE to the
	 * time check.
	 */
	private static final int TIME_MAN_VALUE = 3 * 60 * 60 * 24;
	private static final int PRIOTIRY_MIN_VALUE = 1;
	private static final int PRIOTIRY_MAX_VALUE = 256;
	private static final int MESSAGE_VALUE_LENGTH = 50;
	private static final int LONG_MESSAGE_VALUE_LENGTH = 200;
	private static final int FILE_ID_LENGTH = 50;
	private static final int TGRP_LENGTH = 50;
	/**
	 * 64 + 4 = 68 is the limit handed to the host name check.
	 */
	private static final int HOST_NAME_LENGTH = 64 + 4;
	/**
	 * 100 * 2 = 200 is the limit handed to the file name check.
	 */
	private static final int FILE_NAME_LENGTH = 100 * 2;


	public HulftCommandOptionValidator() {
	}
	
	
	// ==================================================================
	// editable fileds
	// ==================================================================
	// file id
	public void checkFileID(String fileid) throws Exception {
		HulftAdapterUtil.checkFileID(fileid, FILE_ID_LENGTH);
	}
	// file name
	public void checkFilename(String filename) throws Exception {
		HulftAdapterUtil.checkFilename(filename, FILE_NAME_LENGTH);
	}
	// TGRP
	public void checkTGRP(String tgrp) throws Exception {
		HulftAdapterUtil.checkTGRP(tgrp, TGRP_LENGTH);
	}
	// host name
	public void checkHostname(String hostname) throws Exception {
		HulftAdapterUtil.checkHostname(hostname, HOST_NAME_LENGTH);
	}
	// time
	public void checkTime(String time) throws Exception {
		// Both bounds are passed as given; whether they are inclusive is decided inside
		// HulftAdapterUtil.
		HulftAdapterUtil.checkTime(time, TIME_MIN_VALUE, TIME_MAN_VALUE);
	}
	// message value
	public void checkMessage(String msg) throws Exception {
		HulftAdapterUtil.checkMessage(msg, MESSAGE_VALUE_LENGTH);
	}
	// long message value
	public void checkLongMessage(String msg) throws Exception {
		HulftAdapterUtil.checkLongMessage(msg, LONG_MESSAGE_VALUE_LENGTH);
	}
	// priority
	public void checkPriority(String value) throws Exception {
		// The priority stays an unparsed string here; parsing and the 1 to 256 range check happen
		// in HulftAdapterUtil.
		HulftAdapterUtil.checkPriority(value, PRIOTIRY_MIN_VALUE, PRIOTIRY_MAX_VALUE);
	}
}
