/*
 * Unchecked exception that only wraps a cause, adding no message of its own.
 */
package com.zenlatix.ds.common.kernel;

public class ProxyInvalidatedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ProxyInvalidatedException(Throwable cause) {
        super(cause);
    }
}
