/*
 * An I/O exception whose message is the path, or "path (detail)" when a detail is given.
 */
package com.zenlatix.ds.common.io;

public class MountPointIncludedException extends DataSpiderIOException {

    private static final long serialVersionUID = 1L;

    public MountPointIncludedException(String path) {
        super(path);
    }

    public MountPointIncludedException(String path, String detail) {
        super(path + " (" + detail + ")");
    }
}
