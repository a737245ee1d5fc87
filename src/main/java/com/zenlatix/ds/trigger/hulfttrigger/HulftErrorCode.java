/*
 * Translates the engine's negative error codes into the small positive return codes reported for a
 * HULFT trigger run, and names the header that carries that code. Callers pass an engine code to
 * toHulftTriggerErrorCode and get back one of the constants below, or the input itself when no
 * mapping exists.
 */
package com.zenlatix.ds.trigger.hulfttrigger;

/**
 * <PRE>
 * HULFTアダプターのエラーコード
 * </PRE>
 *
 */
public class HulftErrorCode {
    /**
     * Name of the header under which the translated return code is carried.
     */
    public static final String RETURN_CODE_HEADER_KEY = "X-HulftTriggerReturnCode";
    
    /**
     * Generic failure code 128 (0x80), returned for engine code -20001.
     */
    public static final int UNKNOWN = 128; // 何かのエラーであることを示すエラーコード
    //
    // Data Spider エラー(Compatibility)
    //
    public static final int COMPONENT_PROCESS_FAILED = 0x83;
    public static final int SCRIPT_LOAD_FAILED = 0x84;
    public static final int INVALID_INPUT_PARAM = 0x85;
    public static final int SCRIPT_ROLLEDBACK = 0x86;
    public static final int INTERRUPTED = 0x87;
    
    public static final int SCRIPT_TRANSACTION_FAILED = 0x8d;

    //
    // Data Spider エラー(Core)
    //
    public static final int UNEXPECTED_ERROR = 0x98; // 予期せぬエラー
    public static final int CONNECTION_ERROR = 0x99; // 接続にエラー
    
    public static final int THREAD_MANAGEMENT_ERROR = 0xa4;
    
    //
    // HULFT
    //
    public static final int TRIGGER_NOT_SPECIFIED = 0xab;
    public static final int TRIGGER_NOT_FOUND = 0xac;
    /**
     * {@code dsCode}に含まれるエラーコードをHULFTのエラーコードに置き換えます。<br>
     * 対応するものがないコードはそのまま返します。
     * 
     * @param dsCode
     * @return
     */
    public static final int toHulftTriggerErrorCode(final int dsCode) {
        // Only the ten listed engine codes are translated; for example -10101 yields
        // COMPONENT_PROCESS_FAILED, which is 0x83 or 131, and -20004 yields 0xa4 or 164.
        switch (dsCode) {
            case -10101:
                /**
                 * COMPONENT_PROCESS_FAILED
                 */
                return COMPONENT_PROCESS_FAILED;
            case -10102:
                /**
                 * SCRIPT_LOAD_FAILED
                 */
                return SCRIPT_LOAD_FAILED;
            case -10103:
                /**
                 * INVALID_INPUT_PARAM
                 */
                return INVALID_INPUT_PARAM;
            case -10104:
                /**
                 * SCRIPT_ROLLEDBACK
                 */
                return SCRIPT_ROLLEDBACK;
            case -10105:
                /**
                 * INTERRUPTED
                 */
                return INTERRUPTED;
            case -10201:
                /**
                 * SCRIPT_TRANSACTION_FAILED
                 */
                return SCRIPT_TRANSACTION_FAILED;
            case -20001:
                /**
                 * UNKNOWN
                 */
                return UNKNOWN;
            case -20002:
            	/**
            	 * UNEXPECTED_ERROR
                 */
                return UNEXPECTED_ERROR;
            case -20003:
                /**
                 * CONNECTION_ERROR
                 */
                return CONNECTION_ERROR;
            case -20004:
                /**
                 * THREAD_MANAGEMENT_ERROR
                 */
                return THREAD_MANAGEMENT_ERROR;
            // Any other value, including zero and positive codes such as TRIGGER_NOT_FOUND, passes
            // through unchanged; for example -30000 comes back as -30000.
            default:
                return dsCode;
        }
    }
    
}
