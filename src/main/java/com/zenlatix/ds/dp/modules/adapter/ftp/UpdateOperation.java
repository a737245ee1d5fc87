/*
 * Put-type FTP operation that updates remote files: it chooses one of three update executors from
 * the compatibility flags, runs it with the logging context, then stores the result count and
 * returns the executor's XML document.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.UpdateExecutorCompat150;
import com.zenlatix.ds.dp.modules.adapter.ftp.compat.UpdateExecutorCompat232;
import com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.UpdateExecutor;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import org.w3c.dom.Document;

public class UpdateOperation extends PutFTPDataOperation {

	UpdateOperation(OperationContext context, OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration) throws Exception {
		super(context, conf, schemaConfiguration);
	}

	protected Document putFiles(LoggingContext log) throws Exception {
		FTPSchema schema;
		// The 1.5.0 flag is tested before 2.3.2, so it wins when both flags are set; if neither is
		// set, the default executor runs.
		if (FTPAdapterProperties.isCompat150()) {
			UpdateExecutorCompat150 executor = new UpdateExecutorCompat150(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
			schema = executor.execute(log);
		} else if (FTPAdapterProperties.isCompat232()) {
			UpdateExecutorCompat232 executor = new UpdateExecutorCompat232(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
			schema = executor.execute(log);
		} else {
			UpdateExecutor executor = new UpdateExecutor(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
			schema = executor.execute(log);
		}

		// Count and document both come from the one schema the chosen executor returned.
		setResultCount(schema.getResultCount());
		return schema.getDocument();
	}

}
