/*
 * Base for login failures, a DataSpiderSecurityException subtype; it can be built with or without
 * a message.
 */
package com.zenlatix.ds.common.auth;

public class LoginException extends DataSpiderSecurityException {

    private static final long serialVersionUID = 1L;

    public LoginException() {
        super();
    }

    public LoginException(String message) {
        super(message);
    }
}
