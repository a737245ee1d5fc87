/*
 * Base class of the FTP read operations. Subclasses build the result document in getFiles, and
 * execute calls it in real download mode. execute returns that document under main_data together
 * with the three counters from getResultCount.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;

/**
 * Operation that lists (and downloads) files from the FTP server.
 */
abstract class GetFTPDataOperation extends FTPAdapterOperation {

	protected GetFTPDataOperation(final OperationContext context, final OperationConfiguration conf,
			final FTPSchemaConfiguration schemaConfiguration) throws Exception {
		super(context, conf, schemaConfiguration);
	}

	/**
	 * @param isGet
	 *            false only logs what would be downloaded
	 */
	protected abstract Document getFiles(boolean isGet, LoggingContext log) throws Exception;

	public Map execute(final Map inputData) throws Exception {
		final Map<String, Object> result = new HashMap<>();
		result.put("main_data", getFiles(true, getContext().log()));
		// Read after getFiles returns; the keys count, directory_count and file_count are the
		// component variables.
		FTPSchema.ResultCount count = getResultCount();
		result.put("count", count.getCount());
		result.put("directory_count", count.getDirectoryCount());
		result.put("file_count", count.getFileCount());
		return result;
	}
}
