/*
 * Base checked exception that the other security exceptions here extend; its constructors only
 * forward message and cause to GeneralSecurityException.
 */
package com.zenlatix.ds.common.auth;

public class DataSpiderSecurityException extends java.security.GeneralSecurityException {

    private static final long serialVersionUID = 1L;

    public DataSpiderSecurityException() {
        super();
    }

    public DataSpiderSecurityException(String message) {
        super(message);
    }

    public DataSpiderSecurityException(Throwable cause) {
        super(cause);
    }

    public DataSpiderSecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
