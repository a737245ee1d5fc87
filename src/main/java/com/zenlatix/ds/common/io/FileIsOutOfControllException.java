/*
 * An I/O exception carrying only the given path as its message.
 */
package com.zenlatix.ds.common.io;

public class FileIsOutOfControllException extends DataSpiderIOException {

    private static final long serialVersionUID = 1L;

    public FileIsOutOfControllException(String path) {
        super(path);
    }
}
