/*
 * A message-only DataSpiderSecurityException subtype that callers can catch separately from the
 * others.
 */
package com.zenlatix.ds.common.auth;

public class GroupIsNotEmptyException extends DataSpiderSecurityException {

    private static final long serialVersionUID = 1L;

    public GroupIsNotEmptyException(String message) {
        super(message);
    }
}
