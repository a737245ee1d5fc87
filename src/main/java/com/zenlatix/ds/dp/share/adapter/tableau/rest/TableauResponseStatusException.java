/*
 * Checked exception that keeps a numeric status so callers can compare getCode() with ErrorCode
 * values.
 */
package com.zenlatix.ds.dp.share.adapter.tableau.rest;

import java.math.BigInteger;

public class TableauResponseStatusException extends Exception {
    private static final long serialVersionUID = 2797299872461399334L;

    private final BigInteger code;

    /**
     * For example, 404 and "Not Found" give the message "404 Not Found".
     */
    public TableauResponseStatusException(int status, String reasonPhrase) {
        super(status + " " + reasonPhrase);
        this.code = BigInteger.valueOf(status);
    }

    /**
     * The code and summary form the first line, and the detail goes on the next.
     */
    public TableauResponseStatusException(BigInteger code, String summary, String detail) {
        super(code + " " + summary + "\n" + detail);
        this.code = code;
    }

    public BigInteger getCode() {
        return this.code;
    }
}
