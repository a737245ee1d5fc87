/*
 * Licence exception that carries only a message built by the caller.
 */
package com.zenlatix.ds.common.license;

public class LicenseNotFoundException extends LicenseException {

    private static final long serialVersionUID = 1L;

    public LicenseNotFoundException(String message) {
        super(message);
    }
}
