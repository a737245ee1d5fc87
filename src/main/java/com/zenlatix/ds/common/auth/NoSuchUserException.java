/*
 * A DataSpiderSecurityException carrying only a message, distinct so handlers can catch it alone.
 */
package com.zenlatix.ds.common.auth;

public class NoSuchUserException extends DataSpiderSecurityException {

    private static final long serialVersionUID = 1L;

    public NoSuchUserException(String message) {
        super(message);
    }
}
