/*
 * Thrown by FilePath.checkValidFileName with the rejected name, which shows as "null" for a null
 * name; the detail form appends "(detail)".
 */
package com.zenlatix.ds.common.io;

public class InvalidFileNameException extends DataSpiderIOException {

    private static final long serialVersionUID = 1L;

    public InvalidFileNameException(String path) {
        super(path);
    }

    public InvalidFileNameException(String path, String detail) {
        super(path + " (" + detail + ")");
    }
}
