/*
 * Builds an FTPSchema listing the remote entries named by each row of the PATH_CONFIG table,
 * without transferring any file contents. execute reads DIR_OPTION and DATE_OPTION once, then for
 * each row below getRowIndex() wraps REMOTE_PATH in a RemotePathname and passes it to getFileList.
 * getFileList lists that path flatly or recursively and appends one schema entry per returned
 * FileInfo. All rows share one schema, so entries accumulate in row order.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.dp.modules.adapter.ftp.DateOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.DirectoryOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

public class RetrieveListExecutor extends GetFTPDataExecutor {

	public RetrieveListExecutor(FTPClient client,
			OperationContext context,
			OperationConfiguration conf,
			FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}

	public FTPSchema execute() throws Exception {
		String dirOptionValue = conf.getValue("DIR_OPTION").toString();
		String dateOptionValue = conf.getValue("DATE_OPTION").toString();
		// A negative result marks an unrecognised DIR_OPTION; the loop below turns it into
		// SPECIFIED_ONLY.
		int directoryOption = DirectoryOption.getDirectoryOption(dirOptionValue);
		boolean needDateInfo = DateOption.needDateInfo(dateOptionValue);

		FTPSchema schema = new FTPSchema(getClient().getRemoteHost(),
				Integer.toString(getClient().getPortNumber()),
				getClient().getUserName(),
				getSchemaConfiguration());
		// getFileList takes the concrete AbstractFTPClient, so a client of any other FTPClient
		// type fails here with ClassCastException.
		AbstractFTPClient client = (AbstractFTPClient) getClient();

		int length = getRowIndex();
		for (int i = 0; i < length; i++) {

			RemotePathname remotePathname = new RemotePathname(getClient(), conf.getTable("PATH_CONFIG").getValue(i, "REMOTE_PATH").toString(), log);

			if (directoryOption < 0)
				directoryOption = DirectoryOption.SPECIFIED_ONLY;

			// Only SPECIFIED_ONLY (flat) and RECURSIVE are accepted; any other non-negative option
			// aborts the whole run.
			switch (directoryOption) {
				case DirectoryOption.SPECIFIED_ONLY:
					getFileList(client, schema, remotePathname, false, needDateInfo);
					break;
				case DirectoryOption.RECURSIVE:
					getFileList(client, schema, remotePathname, true, needDateInfo);
					break;
				default:
					throw new IllegalStateException("not support directory operation value : " + directoryOption);
			}
		}

		return schema;
	}

	/**
	 * Lists one remote path and adds it to the schema; an empty listing is an error only when the
	 * path names a single file.
	 */
	private void getFileList(AbstractFTPClient client, FTPSchema schema, RemotePathname remotePathname, boolean recursive, boolean needDateInfo) throws Exception {
		Assert.notNull(remotePathname, "remotePathHandler");

		FileInfo[] list;
		boolean isFile = false;

		// Directories and wildcard patterns keep the caller's recursive flag, while a plain path
		// is listed as one file and never recursed.
		if (remotePathname.isDirectory() || remotePathname.hasWildcard()) {
		} else {
			recursive = false;
			isFile = true;
		}

		list = remotePathname.getFileInfoList(recursive, needDateInfo);

		if (isFile && list.length == 0) {
			throw new FTPException(Messages.getString("no.such.file.or.directory", remotePathname.getPathname()));
		}

		for (FileInfo file : list) {
			RemotePathname rh = new RemotePathname(client, file.getAbsolutePath(), log);

			if (file.isDirectory()) {
				// Directories carry size -1L because a listing reports no meaningful size for
				// them.
				schema.addPathname(rh.getPathname(), FTPSchema.SchemaConstants.DIRECTORY.toString(), -1L, file.getDate());
			} else {
				schema.addPathname(rh.getPathname(), FTPSchema.SchemaConstants.FILE.toString(), file.getSize(), file.getDate());
			}
		}
	}
}
