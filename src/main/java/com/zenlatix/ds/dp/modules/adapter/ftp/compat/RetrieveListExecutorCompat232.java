package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DateOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.DirectoryOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * FTP ファイル一覧取得アクションです（2.3.2 互換）。
 *
 */
public class RetrieveListExecutorCompat232 extends GetFTPDataExecutor {

	public RetrieveListExecutorCompat232(FTPClient client, OperationContext context, OperationConfiguration conf,
			FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}

	/**
	 * Lists the remote path of every row: 2 lists one level, 3 the whole tree.
	 */
	public FTPSchema execute(boolean isGet, LoggingContext log) throws Exception {
		int directoryOption = DirectoryOption.getDirectoryOption(conf.getValue("DIR_OPTION").toString());
		boolean needDateInfo = DateOption.needDateInfo(conf.getValue("DATE_OPTION").toString());
		FTPSchema schema = new FTPSchema(getRemoteHost(), getPortNumber(), getUserName(), getSchemaConfiguration());
		if (directoryOption < 0) {
			directoryOption = DirectoryOption.SPECIFIED_ONLY;
		}
		if (directoryOption != DirectoryOption.SPECIFIED_ONLY && directoryOption != DirectoryOption.RECURSIVE) {
			throw new IllegalStateException("not support directory operation value : " + directoryOption);
		}
		for (int n = 0; n < getRowIndex(); n++) {
			RemotePathname remotePath = new RemotePathname(getClient(),
					conf.getTable("PATH_CONFIG").getValue(n, "REMOTE_PATH").toString());
			boolean isFile = !remotePath.isDirectory(log) && !remotePath.hasWildcard();
			CompatFileInfo[] list = remotePath.getFileInfoList(directoryOption == DirectoryOption.RECURSIVE && !isFile, needDateInfo, log);
			if (isFile && list.length == 0) {
				throw new FTPException(Messages.getString("no.such.file.or.directory", remotePath.getPathname()));
			}
			for (CompatFileInfo info : list) {
				if (info.isCurrentDirectory() || info.isParentDirectory() || !info.isSupportFileType()) {
					continue;
				}
				if (info.isDirectory()) {
					schema.addPathname(info.getAbsolutePath(), FTPSchema.SchemaConstants.DIRECTORY.toString(), -1L,
							info.getDate(needDateInfo));
				} else {
					schema.addPathname(info.getAbsolutePath(), FTPSchema.SchemaConstants.FILE.toString(), info.getSize(),
							info.getDate(needDateInfo));
				}
			}
		}
		return schema;
	}
}
