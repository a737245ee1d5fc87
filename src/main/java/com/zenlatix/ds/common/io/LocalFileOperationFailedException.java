package com.zenlatix.ds.common.io;

/**
 * An operation on the server's local file system failed: 1 create file, 2 make directory,
 * 3 remove, 4 set modification time, others as the callers number them.
 */
public class LocalFileOperationFailedException extends DataSpiderIOException {

    private static final long serialVersionUID = 1L;

    private final int operation;

    public LocalFileOperationFailedException(int operation, String path, String localPath) {
        super("Operation " + operation + " failed on " + path + " (" + localPath + ")");
        this.operation = operation;
    }

    public int getOperation() {
        return operation;
    }
}
