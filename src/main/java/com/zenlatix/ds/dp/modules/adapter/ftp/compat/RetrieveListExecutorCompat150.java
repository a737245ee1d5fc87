/*
 * Builds a file list for each configured row of the PATH_CONFIG table. Each REMOTE_PATH value is
 * expanded with getRelatePathFileList, which matches its base name in its directory and adds one
 * level below matching directories. Each resulting name that the server does not accept as a
 * directory becomes a FILE row, with size -1 and no date, in a fresh FTPSchema.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * FTP ファイル一覧取得アクションです（1.5.0 互換）。<br>
 * 他のオプションを全て無視して、リモートパスに一致するファイルを一覧にします。
 *
 */
public class RetrieveListExecutorCompat150 extends GetFTPDataExecutor {

	public RetrieveListExecutorCompat150(FTPClient client, OperationContext context, OperationConfiguration conf,
			FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}

	public FTPSchema execute(boolean isGet, LoggingContext log) throws Exception {
		FTPSchema schema = new FTPSchema(getRemoteHost(), getPortNumber(), getUserName());
		// Only the rows below getRowIndex are read.
		for (int n = 0; n < getRowIndex(); n++) {
			RemotePathname remotePath = new RemotePathname(getClient(),
					conf.getTable("PATH_CONFIG").getValue(n, "REMOTE_PATH").toString());
			for (String relatePath : remotePath.getRelatePathFileList(remotePath.getBaseName(), log)) {
				RemotePathname remoteFile = new RemotePathname(getClient(), remotePath.getBaseDirectory() + relatePath);
				// Each candidate is probed with cwd through isDirectory, so directories are
				// dropped and only files reach the schema.
				if (!remoteFile.isDirectory(log)) {
					schema.addPathname(remoteFile.getPathname(), FTPSchema.SchemaConstants.FILE.toString(), -1L, null);
				}
			}
		}
		return schema;
	}
}
