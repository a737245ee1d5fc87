/*
 * Unchecked wrapper around a cause; Throwable takes its message from that cause.
 */
package com.zenlatix.ds.common.kernel;

public class ProxyRemoteException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ProxyRemoteException(Throwable cause) {
        super(cause);
    }
}
