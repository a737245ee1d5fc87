/*
 * A checked exception that only wraps its cause.
 */
package com.zenlatix.ds.common.kernel;

public class ModuleInternalException extends Exception {

    private static final long serialVersionUID = 1L;

    public ModuleInternalException(Throwable cause) {
        super(cause);
    }
}
