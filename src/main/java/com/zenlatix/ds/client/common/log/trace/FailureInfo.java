package com.zenlatix.ds.client.common.log.trace;

/**
 * A failure recorded in an execution log: its code, exception type, message and stack trace.
 */
public class FailureInfo {

    private final String code;
    private final String type;
    private final String message;
    private final String detail;

    public FailureInfo(String code, String type, String message, String detail) {
        this.code = code;
        this.type = type;
        this.message = message;
        this.detail = detail;
    }

    public String getCode() {
        return this.code;
    }

    public String getType() {
        return this.type;
    }

    public String getMessage() {
        return this.message;
    }

    public String getDetail() {
        return this.detail;
    }
}
