/*
 * A message-only DataSpiderSecurityException subtype that callers can catch on its own.
 */
package com.zenlatix.ds.common.auth;

public class NoSuchGroupException extends DataSpiderSecurityException {

    private static final long serialVersionUID = 1L;

    public NoSuchGroupException(String message) {
        super(message);
    }
}
