/*
 * Checked base exception of the licence package; the two-argument form keeps the underlying cause
 * for the stack trace.
 */
package com.zenlatix.ds.common.license;

public class LicenseException extends Exception {

    private static final long serialVersionUID = 1L;

    public LicenseException(String message) {
        super(message);
    }

    public LicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
