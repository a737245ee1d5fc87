/*
 * Uploads local files to the server for each PATH_CONFIG row and collects the results in one
 * FTPSchema. Each row yields a local path, a remote path and a data type, which are passed to the
 * inherited putFileCompat150. Rows run in order up to getRowIndex(). The force flag is read once
 * and applies to every row.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataTypeProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceProperty;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * FTP アップロードアクションです。<br>
 * <br>
 * 他のオプションを全て無視してデフォルト設定でアップロードします。
 * 
 *
 */
public class UpdateExecutorCompat150 extends PutFTPDataExecutor {
	public UpdateExecutorCompat150(FTPClient client, OperationContext context, OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}

	/**
	 * ファイルをサーバへアップロードします。
	 * 
	 * @return FTPSchema 実行結果
	 * @throws Exception
	 */
	public FTPSchema execute(LoggingContext log) throws Exception {
		FTPSchema schema = new FTPSchema(getRemoteHost(), getPortNumber(), getUserName());
		
		// Used as returned, without the negation applied in RetrieveListWithDataExecutorCompat232.
		boolean isForce = ForceProperty.getValue(conf);
		
		int length = getRowIndex();
		for (int n = 0; n < length; n++) {
			LocalPathname localPath = new LocalPathname(getContext(), conf.getTable("PATH_CONFIG").getValue(n, "LOCAL_PATH").toString());
			RemotePathname remotePath =new RemotePathname(getClient(), conf.getTable("PATH_CONFIG").getValue(n, "REMOTE_PATH").toString());
			DataType dt = DataTypeProperty.getValue(conf.getTable("PATH_CONFIG").getValue(n, "DATA_TYPE").toString());
			// The same isForce value goes to every row, and results accumulate in the shared
			// schema.
			putFileCompat150(schema, localPath, remotePath, dt, isForce, log);
		}
		return schema;
	}
}
