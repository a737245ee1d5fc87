/*
 * An FTPException subtype that adds no state; its four constructors pass the message and cause
 * straight to the superclass.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

public class RemoteFileListParseException extends FTPException {
	
	public RemoteFileListParseException() {
		super();
	}

	public RemoteFileListParseException(String message) {
		super(message);
	}

	public RemoteFileListParseException(String message, Throwable cause) {
		super(message, cause);
	}

	public RemoteFileListParseException(Throwable cause) {
		super(cause);
	}
	
}
