/*
 * A message-only DataSpiderSecurityException subtype, so callers can catch this case on its own.
 */
package com.zenlatix.ds.common.auth;

public class GroupAlreadyExistedException extends DataSpiderSecurityException {

    private static final long serialVersionUID = 1L;

    public GroupAlreadyExistedException(String message) {
        super(message);
    }
}
