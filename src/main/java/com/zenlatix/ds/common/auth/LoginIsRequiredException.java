/*
 * A message-only DataSpiderSecurityException that does not extend LoginException, so catching
 * LoginException does not catch it.
 */
package com.zenlatix.ds.common.auth;

public class LoginIsRequiredException extends DataSpiderSecurityException {

    private static final long serialVersionUID = 1L;

    public LoginIsRequiredException(String message) {
        super(message);
    }
}
