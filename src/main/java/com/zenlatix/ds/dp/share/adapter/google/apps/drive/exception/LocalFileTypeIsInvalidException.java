/*
 * Exception for a local file whose type is rejected; it wraps the IllegalArgumentException behind
 * the rejection and puts the file path in a message looked up by key.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.drive.exception;

public class LocalFileTypeIsInvalidException extends Exception {

    public LocalFileTypeIsInvalidException(IllegalArgumentException cause, String localFilePath) {
        super(Messages.getString("LocalFileTypeIsInvalidException.Message", localFilePath), cause); //$NON-NLS-1$
    }

}
