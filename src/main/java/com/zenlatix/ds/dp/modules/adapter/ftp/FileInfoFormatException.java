package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * A line of a file listing could not be read.
 */
public class FileInfoFormatException extends FTPException {

	public FileInfoFormatException() {
		super();
	}

	public FileInfoFormatException(String message) {
		super(message);
	}

	public FileInfoFormatException(String message, Throwable cause) {
		super(message, cause);
	}

	public FileInfoFormatException(Throwable cause) {
		super(cause);
	}
}
