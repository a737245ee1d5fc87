/*
 * An I/O exception carrying only the given path as its message.
 */
package com.zenlatix.ds.common.io;

public class NoSuchMountPointException extends DataSpiderIOException {

    private static final long serialVersionUID = 1L;

    public NoSuchMountPointException(String path) {
        super(path);
    }
}
