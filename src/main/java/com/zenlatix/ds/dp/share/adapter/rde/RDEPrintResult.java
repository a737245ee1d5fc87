/*
 * Reports the outcome of a print request as a document number plus an error code and message.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

public interface RDEPrintResult {
	int getDocNum();
	int getErrorCode();
	String getErrorMessage();
}
