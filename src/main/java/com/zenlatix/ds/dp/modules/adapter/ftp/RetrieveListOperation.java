/*
 * Get-type FTP operation that lists remote files: it picks one of three list executors from the
 * compatibility flags, runs it, then stores the result count and returns the executor's XML
 * document.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.RetrieveListExecutorCompat150;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.RetrieveListExecutorCompat232;
import com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.RetrieveListExecutor;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import org.w3c.dom.Document;

public class RetrieveListOperation extends GetFTPDataOperation {

	RetrieveListOperation(OperationContext context, OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration) throws Exception {
		super(context, conf, schemaConfiguration);
	}

	protected Document getFiles(boolean isGet, LoggingContext log) throws Exception {
		FTPSchema schema;
		// The 1.5.0 flag is tested first, so it wins when both compatibility flags are set.
		if (FTPAdapterProperties.isCompat150()) {
			RetrieveListExecutorCompat150 executor = new RetrieveListExecutorCompat150(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
			schema = executor.execute(isGet, log);
		} else if (FTPAdapterProperties.isCompat232()) {
			RetrieveListExecutorCompat232 executor = new RetrieveListExecutorCompat232(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
			schema = executor.execute(isGet, log);
		} else {
			RetrieveListExecutor executor = new RetrieveListExecutor(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
			// The default executor takes no arguments to execute, so isGet and log reach only the
			// two compatibility executors.
			schema = executor.execute();
		}

		// Whatever executor ran, its schema supplies both the count and the returned document.
		setResultCount(schema.getResultCount());
		return schema.getDocument();
	}

}
