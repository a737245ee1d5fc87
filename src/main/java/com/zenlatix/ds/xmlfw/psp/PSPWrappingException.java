/*
 * Unchecked wrapper that carries a failure recorded by PSPTableDataBuilder out of its blocking
 * hand-off calls.
 */
package com.zenlatix.ds.xmlfw.psp;

public class PSPWrappingException extends RuntimeException {
    public PSPWrappingException(Throwable t) {
        super(t);
    }
}
