/*
 * An I/O exception whose message is the path alone, or "path (detail)" when a detail is given; the
 * no-argument form has no message.
 */
package com.zenlatix.ds.common.io;

public class FileIsDirectoryException extends DataSpiderIOException {

    private static final long serialVersionUID = 1L;

    public FileIsDirectoryException() {
        super();
    }

    public FileIsDirectoryException(String path) {
        super(path);
    }

    public FileIsDirectoryException(String path, String detail) {
        super(path + " (" + detail + ")");
    }
}
