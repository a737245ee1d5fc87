/*
 * Transfer direction; the servlet path segments and the history records' category text are matched
 * against these names.
 */
package com.zenlatix.ds.trigger.hulftscript;

public enum TransferType {
    SEND,
    RECEIVE;
}
