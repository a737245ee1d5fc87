/*
 * An IOException subtype for this file layer with the four usual constructors; the one-string form
 * takes a path as its message, which the subclasses build on.
 */
package com.zenlatix.ds.common.io;

public class DataSpiderIOException extends java.io.IOException {

    private static final long serialVersionUID = 1L;

    public DataSpiderIOException() {
        super();
    }

    public DataSpiderIOException(String path) {
        super(path);
    }

    public DataSpiderIOException(Throwable cause) {
        super(cause);
    }

    public DataSpiderIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
