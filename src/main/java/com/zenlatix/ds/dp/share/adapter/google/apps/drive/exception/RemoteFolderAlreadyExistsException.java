/*
 * Exception raised when the target remote folder already exists; its message is looked up by key
 * with the folder path as argument.
 */
package com.zenlatix.ds.dp.share.adapter.google.apps.drive.exception;

public class RemoteFolderAlreadyExistsException extends Exception {

    public RemoteFolderAlreadyExistsException(String remoteFolderPath) {
        super(Messages.getString("RemoteFolderAlreadyExistsException.Message", remoteFolderPath)); //$NON-NLS-1$
    }

}
