/*
 * An I/O exception whose message is the path, or "path (detail)"; the Lock form uses the lock's
 * owner as that detail.
 */
package com.zenlatix.ds.common.io;

public class FileIsLockedException extends DataSpiderIOException {

    private static final long serialVersionUID = 1L;

    public FileIsLockedException(String path) {
        super(path);
    }

    public FileIsLockedException(String path, String detail) {
        super(path + " (" + detail + ")");
    }

    /**
     * The lock is read at once, so a null lock throws NullPointerException before the exception
     * exists.
     */
    public FileIsLockedException(String path, Lock lock) {
        this(path, lock.getOwner());
    }
}
