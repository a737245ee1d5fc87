/*
 * Unchecked exception for a failed HULFT command; HulftSndOperation throws it when utlsend exits
 * with a non-zero code, putting that code in the message.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

/**
 * HULFTのコマンドが失敗した場合に発生する例外
 * 
 */
public class HulftRuntimeExecutionException extends RuntimeException {
    private static final long serialVersionUID = 5957856404176734814L;

    public HulftRuntimeExecutionException() {
        super();
    }

    public HulftRuntimeExecutionException(String message, Throwable cause) {
        super(message, cause);
    }

    public HulftRuntimeExecutionException(String message) {
        super(message);
    }

    public HulftRuntimeExecutionException(Throwable cause) {
        super(cause);
    }

}
