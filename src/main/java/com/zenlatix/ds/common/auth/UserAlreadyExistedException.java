/*
 * A message-only DataSpiderSecurityException subtype that callers can catch separately.
 */
package com.zenlatix.ds.common.auth;

public class UserAlreadyExistedException extends DataSpiderSecurityException {

    private static final long serialVersionUID = 1L;

    public UserAlreadyExistedException(String message) {
        super(message);
    }
}
