package com.zenlatix.ds.dp.share.adapter.file;

import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.TransactionResource;
import com.zenlatix.ds.dp.spi.Transactional;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the operations on one file. When the file is written in a transaction, the written
 * file takes the place of the target on commit.
 */
public abstract class FileAdapterOperation implements Operation, Transactional {

	private final FileConnection con;
	private final OperationContext context;

	protected FileAdapterOperation(FileConnection con, OperationContext context) {
		this.con = con;
		this.context = context;
	}

	protected FileConnection getFileConnection() {
		return con;
	}

	protected OperationContext getContext() {
		return context;
	}

	protected String getFilePath() {
		return con.getFilePath();
	}

	protected InputStream getInputStream() throws Exception {
		return con.getInputStream();
	}

	protected OutputStream getOutputStream() throws Exception {
		return con.getOutputStream(false);
	}

	protected OutputStream getOutputStream(boolean append) throws Exception {
		return con.getOutputStream(append);
	}

	/**
	 * Null, so that the operation takes no part, when the file is not written in a transaction.
	 */
	public TransactionResource initTransactionResource() throws Exception {
		return con.isTransactional() ? con.getTransactionResource() : null;
	}

	public void destroy() throws Exception {
		con.closeInputStream();
	}
}
