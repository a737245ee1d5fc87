/*
 * File-exists error with the path as its message, and an optional detail in parentheses after it.
 */
package com.zenlatix.ds.common.io;

public class FileExistsException extends DataSpiderIOException {

    private static final long serialVersionUID = 1L;

    public FileExistsException() {
        super();
    }

    public FileExistsException(String path) {
        super(path);
    }

    public FileExistsException(String path, String detail) {
        super(path + " (" + detail + ")");
    }
}
