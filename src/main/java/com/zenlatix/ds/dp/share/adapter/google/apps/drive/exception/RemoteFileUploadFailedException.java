/*
 * Exception for a failed upload; it keeps the underlying cause and puts the remote file path in a
 * message looked up by key.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.drive.exception;

public class RemoteFileUploadFailedException extends Exception {

    public RemoteFileUploadFailedException(Throwable cause, String remoteFilePath) {
        super(Messages.getString("RemoteFileUploadFailedException.Message", remoteFilePath), cause); //$NON-NLS-1$
    }

}
