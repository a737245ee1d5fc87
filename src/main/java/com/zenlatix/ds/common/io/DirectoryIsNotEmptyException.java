/*
 * Directory-not-empty error whose message is the path, or path (detail): /a with detail 3 entries
 * gives /a (3 entries).
 */
package com.zenlatix.ds.common.io;

public class DirectoryIsNotEmptyException extends DataSpiderIOException {

    private static final long serialVersionUID = 1L;

    public DirectoryIsNotEmptyException() {
        super();
    }

    public DirectoryIsNotEmptyException(String path) {
        super(path);
    }

    public DirectoryIsNotEmptyException(String path, String detail) {
        super(path + " (" + detail + ")");
    }
}
