/*
 * A LoginException subtype with a message, so callers can single out this login failure.
 */
package com.zenlatix.ds.common.auth;

public class IllegalClientException extends LoginException {

    private static final long serialVersionUID = 1L;

    public IllegalClientException(String message) {
        super(message);
    }
}
