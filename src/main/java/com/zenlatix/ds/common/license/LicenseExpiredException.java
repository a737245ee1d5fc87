/*
 * Licence exception that carries only a message built by the caller.
 */
package com.zenlatix.ds.common.license;

public class LicenseExpiredException extends LicenseException {

    private static final long serialVersionUID = 1L;

    public LicenseExpiredException(String message) {
        super(message);
    }
}
