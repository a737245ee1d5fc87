/*
 * Holds two named numeric error codes as BigInteger values, the same type
 * TableauResponseStatusException.getCode() returns.
 */
package com.zenlatix.ds.dp.share.adapter.tableau.rest;

import java.math.BigInteger;

public enum ErrorCode {
    INVALID_AUTH_CREDENTIALS(401002),
    PERMISSION_NOT_FOUND(404014);

    private final BigInteger code;

    ErrorCode(int code) {
        this.code = BigInteger.valueOf(code);
    }

    public BigInteger get() {
        return code;
    }
}
