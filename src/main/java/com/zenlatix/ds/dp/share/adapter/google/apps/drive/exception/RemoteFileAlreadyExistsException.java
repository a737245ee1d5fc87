/*
 * Exception raised when the target remote file already exists; its message is looked up by key
 * with the remote path as argument.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.drive.exception;

public class RemoteFileAlreadyExistsException extends Exception {

    public RemoteFileAlreadyExistsException(String remoteFilePath) {
        super(Messages.getString("RemoteFileAlreadyExistsException.Message", remoteFilePath)); //$NON-NLS-1$
    }

}
