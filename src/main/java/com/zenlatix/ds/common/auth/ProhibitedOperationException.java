/*
 * A security error built from a plain message, or from a target and an operation; e.g. ("a.txt",
 * "delete") gives the message "delete: a.txt".
 */
package com.zenlatix.ds.common.auth;

public class ProhibitedOperationException extends DataSpiderSecurityException {

    private static final long serialVersionUID = 1L;

    public ProhibitedOperationException(String message) {
        super(message);
    }

    public ProhibitedOperationException(String target, String operation) {
        super(operation + ": " + target);
    }
}
