/*
 * Checked exception that ZipUtil throws to report compression and extraction failures with a
 * readable message.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

@SuppressWarnings("serial")
class ZipOperationException extends Exception {
	
	ZipOperationException(String msg) {
		super(msg);
	}

	ZipOperationException(String msg, Throwable t) {
		super(msg, t);
	}

}
