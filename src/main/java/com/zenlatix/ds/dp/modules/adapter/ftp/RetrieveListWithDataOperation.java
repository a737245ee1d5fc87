/*
 * Get-type FTP operation that lists remote files and fetches their data: it selects one of three
 * executors from the compatibility flags, runs it, then stores the result count and returns the
 * XML document.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.RetrieveListWithDataExecutorCompat150;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.RetrieveListWithDataExecutorCompat232;
import com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.RetrieveListWithDataExecutor;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import org.w3c.dom.Document;

public class RetrieveListWithDataOperation extends GetFTPDataOperation {

	RetrieveListWithDataOperation(OperationContext context, OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration) throws Exception {
		super(context, conf, schemaConfiguration);
	}

	protected Document getFiles(boolean isGet, LoggingContext log) throws Exception {
		FTPSchema schema;
		// The 1.5.0 flag is checked before 2.3.2, so it takes precedence when both are set.
		if (FTPAdapterProperties.isCompat150()) {
			RetrieveListWithDataExecutorCompat150 executor = new RetrieveListWithDataExecutorCompat150(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
			schema = executor.execute(isGet, log);
		} else if (FTPAdapterProperties.isCompat232()) {
			RetrieveListWithDataExecutorCompat232 executor = new RetrieveListWithDataExecutorCompat232(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
			schema = executor.execute(isGet, log);
		} else {
			RetrieveListWithDataExecutor executor = new RetrieveListWithDataExecutor(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
			// Unlike the default list executor in RetrieveListOperation, this one receives isGet
			// and log as well.
			schema = executor.execute(isGet, log);
		}

		// The count is stored before the document is returned so both describe the same run.
		setResultCount(schema.getResultCount());
		return schema.getDocument();
	}
}
