/*
 * Checked exception wrapping a cause; RemoteKernelInvalidatedException extends it.
 */
package com.zenlatix.ds.common.kernel;

public class RemoteKernelClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public RemoteKernelClientException(Throwable cause) {
        super(cause);
    }
}
