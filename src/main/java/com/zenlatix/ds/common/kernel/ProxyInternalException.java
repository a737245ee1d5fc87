/*
 * Unchecked exception wrapping a cause; its message is the cause's toString.
 */
package com.zenlatix.ds.common.kernel;

public class ProxyInternalException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ProxyInternalException(Throwable cause) {
        super(cause);
    }
}
