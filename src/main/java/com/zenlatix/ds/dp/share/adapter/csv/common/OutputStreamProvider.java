/*
 * Supplies the output stream for CSVPutOperationHelper and reports whether the target file already
 * exists, which decides whether the header row is skipped.
 */
package com.zenlatix.ds.dp.share.adapter.csv.common;

import java.io.OutputStream;

public interface OutputStreamProvider {
	OutputStream getOutputStream() throws Exception;
	boolean fileExists() throws Exception;
}
