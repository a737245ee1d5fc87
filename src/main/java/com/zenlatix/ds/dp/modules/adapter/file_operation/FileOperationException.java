package com.zenlatix.ds.dp.modules.adapter.file_operation;

/**
 * A file operation that can not be carried out (target not empty, not a directory, ...).
 */
@SuppressWarnings("serial")
class FileOperationException extends Exception {

	FileOperationException(String msg) {
		super(msg);
	}

	FileOperationException(String msg, Throwable t) {
		super(msg, t);
	}

}
