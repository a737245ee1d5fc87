/*
 * Licence exception whose message names the component and the element it has no valid form of.
 */
package com.zenlatix.ds.common.license;

public class InvalidLicenseSchemaException extends LicenseException {

    private static final long serialVersionUID = 1L;

    public InvalidLicenseSchemaException(String component, String element) {
        super("Component[" + component + "] has no valid " + element);
    }
}
