/*
 * An I/O exception carrying only the given path as its message.
 */
package com.zenlatix.ds.common.io;

public class NoSuchFileSystemTypeException extends DataSpiderIOException {

    private static final long serialVersionUID = 1L;

    public NoSuchFileSystemTypeException(String path) {
        super(path);
    }
}
