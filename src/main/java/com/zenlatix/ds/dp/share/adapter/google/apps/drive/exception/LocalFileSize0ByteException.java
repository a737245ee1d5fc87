/*
 * Exception raised for a local file of zero bytes; its message is looked up by key with the file
 * path as argument.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.drive.exception;

public class LocalFileSize0ByteException extends Exception {

    public LocalFileSize0ByteException(String localFilePath) {
        super(Messages.getString("LocalFileSize0ByteException.Message", localFilePath)); //$NON-NLS-1$
    }

}
