/*
 * Licence exception whose message names the component and the element it lacks or holds in an
 * invalid form.
 */
package com.zenlatix.ds.common.license;

public class InvalidLicenseDataException extends LicenseException {

    private static final long serialVersionUID = 1L;

    public InvalidLicenseDataException(String component, String element) {
        super("Component[" + component + "] has no valid " + element);
    }

    /**
     * Puts the offending value after a colon at the end of the message.
     */
    public InvalidLicenseDataException(String component, String element, String value) {
        super("Component[" + component + "] has an invalid " + element + ": " + value);
    }
}
