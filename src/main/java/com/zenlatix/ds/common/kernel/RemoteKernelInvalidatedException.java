/*
 * A RemoteKernelClientException, so callers catching that type also catch this one.
 */
package com.zenlatix.ds.common.kernel;

public class RemoteKernelInvalidatedException extends RemoteKernelClientException {

    private static final long serialVersionUID = 1L;

    public RemoteKernelInvalidatedException(Throwable cause) {
        super(cause);
    }
}
