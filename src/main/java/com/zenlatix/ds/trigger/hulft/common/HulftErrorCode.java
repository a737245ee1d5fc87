package com.zenlatix.ds.trigger.hulft.common;

/**
 * Holds the header key for the trigger return code and the numeric codes, plus the mapping from
 * DataSpider error codes onto those codes.
 */
public class HulftErrorCode {
	public static final String RETURN_CODE_HEADER_KEY = "X-HulftTriggerReturnCode";
	
//****************************************************************
// Hulft trigger error code definition
//****************************************************************
	public static final int UNKNOWN =								128;
	public static final int COMPONENT_PROCESS_FAILED =				131;
	public static final int SCRIPT_LOAD_FAILED =					132;
	public static final int INVALID_INPUT_PARAM = 					133;
	public static final int SCRIPT_ROLLEDBACK = 					134;
	public static final int INTERRUPTED =					 		135;
	public static final int SCRIPT_TRANSACTION_FAILED = 			141;
	public static final int UNEXPECTED_ERROR =						152;
	public static final int CONNECTION_ERROR = 						153;
	public static final int THREAD_MANAGEMENT_ERROR =				164;

//****************************************************************
	// Specific error on Hulft component
	public static final int TRIGGER_NOT_SPECIFIED = 				171;
	public static final int TRIGGER_NOT_FOUND = 					172;
	
	/**
	 * Convert a DataSpider error code to a Hulft Trigger Error Code.
	 * @param dataSpiderErrorCode
	 * @return Hulft Trigger Error Code, or the given code if it has no mapping
	 */
	public static final int toHulftTriggerErrorCode(int dataSpiderErrorCode){
		// A code with no case falls through unchanged. For example, -10101 becomes 131, but -99999
		// stays -99999, so callers can receive a negative code that is none of the constants
		// above.
		switch(dataSpiderErrorCode){
			case -10101:
				return HulftErrorCode.COMPONENT_PROCESS_FAILED;
			case -10102:
				return HulftErrorCode.SCRIPT_LOAD_FAILED;
			case -10103:
				return HulftErrorCode.INVALID_INPUT_PARAM;
			case -10104:
				return HulftErrorCode.SCRIPT_ROLLEDBACK;
			case -10201:
				return HulftErrorCode.SCRIPT_TRANSACTION_FAILED;
			case -20001:
				return HulftErrorCode.UNKNOWN;
			case -10105:
				return HulftErrorCode.INTERRUPTED;
			case -20002:
				return HulftErrorCode.UNEXPECTED_ERROR;
			case -20003:
				return HulftErrorCode.CONNECTION_ERROR;
			case -20004:
				return HulftErrorCode.THREAD_MANAGEMENT_ERROR;
		}
		return dataSpiderErrorCode;
	}
}
