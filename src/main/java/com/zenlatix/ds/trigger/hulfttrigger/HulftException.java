/*
 * Checked exception base for trigger errors, built from a message alone or from a message with a
 * wrapped cause.
 */
package com.zenlatix.ds.trigger.hulfttrigger;

/**
 * <PRE>
 * HulftTriggerに関するエラーの親クラスです
 * </PRE>
 *
 */

public class HulftException extends Exception {
    public HulftException(String msg, Exception e) {
        super(msg, e);
    }
    public HulftException(String msg) {
        super(msg);
    }
}
