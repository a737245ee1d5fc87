/*
 * A checked exception that only wraps its cause.
 */
package com.zenlatix.ds.common.kernel;

public class AttributeRolledbackException extends Exception {

    private static final long serialVersionUID = 1L;

    public AttributeRolledbackException(Throwable cause) {
        super(cause);
    }
}
