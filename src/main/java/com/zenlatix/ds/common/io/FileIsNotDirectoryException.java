/*
 * An I/O exception whose message is the path alone, or "path (detail)" when a detail is given; the
 * no-argument form has no message.
 */
package com.zenlatix.ds.common.io;

public class FileIsNotDirectoryException extends DataSpiderIOException {

    private static final long serialVersionUID = 1L;

    public FileIsNotDirectoryException() {
        super();
    }

    public FileIsNotDirectoryException(String path) {
        super(path);
    }

    public FileIsNotDirectoryException(String path, String detail) {
        super(path + " (" + detail + ")");
    }
}
