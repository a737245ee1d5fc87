/*
 * Wraps an underlying cause as a DataSpiderSecurityException; it offers no message-only
 * constructor.
 */
package com.zenlatix.ds.common.auth;

public class PasswordDigestException extends DataSpiderSecurityException {

    private static final long serialVersionUID = 1L;

    public PasswordDigestException(Throwable cause) {
        super(cause);
    }
}
