/*
 * Checked exception wrapping a cause; listener calls wrap their invocation failures in it.
 */
package com.zenlatix.ds.common.kernel;

public class RemoteKernelInternalException extends Exception {

    private static final long serialVersionUID = 1L;

    public RemoteKernelInternalException(Throwable cause) {
        super(cause);
    }
}
