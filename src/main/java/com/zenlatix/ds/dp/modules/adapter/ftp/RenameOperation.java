/*
 * Put-type FTP operation that renames remote paths by handing the client, context, configuration
 * and schema settings to a RenameExecutor, then reports the executor's result count and XML
 * document.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.RenameExecutor;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import org.w3c.dom.Document;

public class RenameOperation extends PutFTPDataOperation {

	/**
	 * Package-private; instances come from RenameOperationFactory.createOperation, which supplies
	 * the trimmed schema configuration.
	 */
	RenameOperation(OperationContext context, OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration) throws Exception {
		super(context, conf, schemaConfiguration);
	}

	protected Document putFiles(LoggingContext log) throws Exception {
		RenameExecutor executor = new RenameExecutor(getClient(), getContext(), getConfiguration(), getSchemaConfiguration());
		FTPSchema schema = executor.execute(log);
		// The count is stored before the document is returned, so the operation's count output
		// matches this run.
		setResultCount(schema.getResultCount());
		return schema.getDocument();
	}

}
