/*
 * Checked exception that the servlet answers with HTTP status 400, with or without a cause.
 */
package com.zenlatix.ds.trigger.hulftscript;

public class TransferHistoryBadRequestException extends Exception {

    public TransferHistoryBadRequestException(String msg, Throwable cause) {
        super(msg, cause);
    }
       
    public TransferHistoryBadRequestException(String msg) {
        super(msg);
    }

}
