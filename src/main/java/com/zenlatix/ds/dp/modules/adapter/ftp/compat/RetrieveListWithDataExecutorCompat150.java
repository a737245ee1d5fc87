/*
 * Downloads files for each row of the PATH_CONFIG table and collects the results in one FTPSchema.
 * Each row yields a remote path, a local path and a data type, which are passed to the inherited
 * getFileCompat150. Rows run in order from 0 to getRowIndex() - 1. The force flag is read once and
 * applies to every row.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataTypeProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.PropertyConstants;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * FTP ダウンロードアクションです。<br>
 * <br>
 * 他のオプションを全て無視してデフォルト設定でダウンロードします。
 * 
 *
 */
public class RetrieveListWithDataExecutorCompat150 extends GetFTPDataExecutor {

	public RetrieveListWithDataExecutorCompat150(FTPClient client, OperationContext context,
			OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}

	/**
	 * ファイルをサーバからローカルにダウンロードします。
	 * 
	 * @return FTPSchema 実行結果
	 * @throws Exception
	 */
	public FTPSchema execute(boolean isGet, LoggingContext log) throws Exception {

		// Built without a schema configuration; every row adds its results to this one object.
		FTPSchema schema = new FTPSchema(getRemoteHost(), getPortNumber(), getUserName());

		boolean isForce = getForce();
		int length = getRowIndex();
		for (int n = 0; n < length; n++) {
			RemotePathname remotePath = new RemotePathname(getClient(), conf.getTable("PATH_CONFIG")
					.getValue(n, "REMOTE_PATH").toString());
			LocalPathname localPath = new LocalPathname(getContext(), conf.getTable("PATH_CONFIG")
					.getValue(n, "LOCAL_PATH").toString());
			// ローカルパスにワイルドカードは指定できない
			if (localPath.hasWildcard()) {
				throw new IllegalArgumentException(PropertyConstants.LOCAL_PATHNAME.toString() + " has wildcard characters. : " + localPath.getPathname());
			}

			DataType dt = DataTypeProperty.getValue(conf.getTable("PATH_CONFIG").getValue(n, "DATA_TYPE").toString());
			getFileCompat150(schema, remotePath, localPath, dt, isForce, isGet, log);
		}
		return schema;
	}
}
