/*
 * Downloads each remote path listed in the PATH_CONFIG table to its paired local path and records
 * every outcome as a row in one FTPSchema. execute reads the directory, date and force options
 * once, then calls getFile for each row. getFile lists the remote entries, creates local
 * directories, and decides for each file whether to fetch it (downloadFile) or record it as
 * already present (noNeedToDownload). When isGet is false, a file that would be fetched is only
 * logged and gets no row. The result count is copied from the schema after all rows are processed.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataTypeProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.DateOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.DirectoryOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceCondition;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.PropertyConstants;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * FTPオプションを指定可能なダウンロードアクションです。<br>
 * <br>
 * リモートのファイルをローカルにダウンロードします。
 *
 */
public class RetrieveListWithDataExecutorCompat232 extends GetFTPDataExecutor {

	public RetrieveListWithDataExecutorCompat232(FTPClient client, OperationContext context,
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

		String dirOptionValue = conf.getValue("DIR_OPTION").toString();
		String dateOptionValue = conf.getValue("DATE_OPTION").toString();
		
		int directoryOption = DirectoryOption.getDirectoryOption(dirOptionValue);
		// isForce is the negation of ForceProperty's value. FORCE_CONDITION is read only when
		// isForce is false; otherwise forceCondition stays UNKNOWN, and getFile never looks at it
		// because its force branch is tested first.
		boolean isForce = !ForceProperty.getValue(conf);
		int forceCondition = ForceCondition.UNKNOWN;
		if (!isForce) {
			String forceConditionValue = conf.getValue("FORCE_CONDITION").toString();
			forceCondition = ForceCondition.getForceCondition(forceConditionValue);
		}
		boolean needDateInfo = DateOption.needDateInfo(dateOptionValue);
		FTPSchema schema = new FTPSchema(getRemoteHost(), getPortNumber(), getUserName(), getSchemaConfiguration());
		
		// getRowIndex supplies the number of PATH_CONFIG rows to read, each holding REMOTE_PATH,
		// LOCAL_PATH and DATA_TYPE.
		int length = getRowIndex();
		for (int n = 0; n < length; n++) {
			RemotePathname remotePath = new RemotePathname(getClient(), conf
					.getTable("PATH_CONFIG").getValue(n, "REMOTE_PATH").toString());
			LocalPathname localPath = new LocalPathname(getContext(), conf.getTable("PATH_CONFIG")
					.getValue(n, "LOCAL_PATH").toString());
			// A negative (unrecognised) option falls back to IGNORE. The variable persists across
			// rows, so this takes effect on the first row. A non-negative value other than IGNORE
			// or RECURSIVE reaches the default branch and throws.
			if (directoryOption < 0) {
				directoryOption = DirectoryOption.IGNORE;
			}
			// ローカルパスにワイルドカードは指定できない
			if (localPath.hasWildcard()) {
				throw new IllegalArgumentException(PropertyConstants.LOCAL_PATHNAME.toString() + " has wildcard characters. : " + localPath.getPathname());
			}

			DataType dt = DataTypeProperty.getValue(conf.getTable("PATH_CONFIG").getValue(n, "DATA_TYPE").toString());
			switch (directoryOption) {
			case DirectoryOption.IGNORE:
				getFile(schema, remotePath, localPath, dt, isForce, forceCondition, isGet, false, needDateInfo, log);
				break;
			case DirectoryOption.RECURSIVE:
				getFile(schema, remotePath, localPath, dt, isForce, forceCondition, isGet, true, needDateInfo, log);
				break;
			default:
				throw new AssertionException("not support directory operation value : " + directoryOption);
			}
		}
		setResultCount(schema.getResultCount());
		return schema;
	}

	/**
	 * ファイルをサーバからローカルにダウンロードします。
	 * 
	 * @param schema
	 *            結果を格納するオブジェクト
	 * @param remotePath
	 *            リモートパスオブジェクト
	 * @param localPath
	 *            ローカルパスオブジェクト
	 * @param dt
	 *            ダウンロードするデータファイルのタイプ
	 * @param force
	 *            強制的にダウンロードするならtrue
	 * @param recursive
	 *            サブディレクトリ内のファイルもダウンロードするならtrue
	 * @param needDateInfo
	 *            日付情報が必要ならtrue
	 * @throws Exception
	 */
	private void getFile(final FTPSchema schema, final RemotePathname remotePath, final LocalPathname localPath, final DataType dt,
			boolean force, final int forceCondition, boolean isGet, boolean recursive, boolean needDateInfo, final LoggingContext log) throws Exception {
		Assert.notNull(remotePath, "remotePath");
		Assert.notNull(localPath, "localPath");
		Assert.notNull(dt, "dt");
		// Because && binds before ||, processing continues when the remote path is a plain file
		// (not a directory and no wildcard) or when the local path is a directory. A directory or
		// wildcard source with a non-directory local target is rejected by the else branch.
		if (!remotePath.isDirectory(log) && !remotePath.hasWildcard() || localPath.isDirectory(log)) {
			boolean isFile = false;
			// A single remote file turns recursion off and marks isFile. For such a file, an empty
			// listing means it does not exist on the server.
			if (!remotePath.isDirectory(log) && !remotePath.hasWildcard()) {
				recursive = false;
				isFile = true;
			}
			CompatFileInfo[] list = remotePath.getFileInfoList(recursive, needDateInfo, log);
			if (isFile && list.length == 0) {
				throw new FTPException(Messages.getString("no.such.file.or.directory", remotePath.getPathname()));
			}
			int max = list.length;
			for (int i = 0; i < max; i++) {
				// The "." and ".." entries are skipped, as are entries whose listing marked them
				// unsupported, so they get no schema row.
				if (list[i].isCurrentDirectory() || list[i].isParentDirectory() || !list[i].isSupportFileType()) {
					continue;
				}
				// Directory entries are acted on only when recursive and isGet are both true. An
				// existing local directory gets the exists-status for forceCondition; otherwise
				// the mkdir result gives UPDATED or NG. Size is always recorded as -1.
				if (list[i].isDirectory()) {
					if (recursive) {
						Pathname local = createTargetPathname(remotePath, list[i], localPath, log);
						if (isGet) {
							if (local.exists(log)) {
								schema.addPathname(list[i].getAbsolutePath(), local.getPathname(), FTPAdapterUtil.getExistsStatusValue(forceCondition), null,
										FTPSchema.SchemaConstants.DIRECTORY.toString(), -1L, list[i].getDate());
							} else {
								if (local.mkdir(false, log)) {
									schema.addPathname(list[i].getAbsolutePath(), local.getPathname(), FTPSchema.SchemaConstants.UPDATED.toString(), null,
											FTPSchema.SchemaConstants.DIRECTORY.toString(), -1L, list[i].getDate());
								} else {
									schema.addPathname(list[i].getAbsolutePath(), local.getPathname(), FTPSchema.SchemaConstants.NG.toString(), null,
											FTPSchema.SchemaConstants.DIRECTORY.toString(), -1L, list[i].getDate());
								}
							}
						}
					}
				} else {
					RemotePathname remote = (RemotePathname) remotePath.convertToPathname(list[i]);
					Pathname local = createTargetPathname(remotePath, list[i], localPath, log);
					Pathname localParent = local.getParentPathname(log);
					// The local parent is created if missing so the download has a target
					// directory. The mkdir result is not checked here.
					if (!localParent.exists(log)) {
						localParent.mkdir(false, log);
					}
					log.finfo(Messages.getString("getting.file.from.server", list[i].getAbsolutePath(), local.getPathname()));
					// When force is set, the file is always fetched. Condition 0 or -1 fetches
					// only when remote.after(local) is true. Condition 1 fetches only when the
					// local file is absent. Any other value neither fetches nor records the file.
					if (force) {
						downloadFile(schema, remote, list[i], local, dt, isGet, log);
					} else if (0 == forceCondition || -1 == forceCondition) {
						if (remote.after(local, log)) {
							downloadFile(schema, remote, list[i], local, dt, isGet, log);
						} else {
							noNeedToDownload(schema, list[i], local, dt, forceCondition, needDateInfo, log);
						}
					} else if (1 == forceCondition) {
						if (!local.exists(log)) {
							downloadFile(schema, remote, list[i], local, dt, isGet, log);
						} else {
							noNeedToDownload(schema, list[i], local, dt, forceCondition, needDateInfo, log);
						}
					}
				}
			}
		} else {
			throw new FTPException(Messages.getString("cant.get.multiple.files.into.file"));
		}
	}

	/**
	 * Logs a warning worded for the force condition and records the file with the matching
	 * exists-status, its data type, and the remote size and date.
	 */
	private void noNeedToDownload(FTPSchema schema, CompatFileInfo remoteFileInfo, Pathname local, DataType dt, int forceCondition, boolean needDateInfo,
			LoggingContext log) throws Exception {
		log.fwarn(FTPAdapterUtil.getExistsMessage(forceCondition, local.getPathname()));
		schema.addPathname(remoteFileInfo.getAbsolutePath(), local.getPathname(), FTPAdapterUtil.getExistsStatusValue(forceCondition), dt.toString(),
				FTPSchema.SchemaConstants.FILE.toString(), remoteFileInfo.getSize(), remoteFileInfo.getDate());
	}

	/**
	 * With isGet false this only logs that the local file needs updating. With isGet true a
	 * successful get is recorded as UPDATED with the remote size.
	 */
	private void downloadFile(FTPSchema schema, RemotePathname remote, CompatFileInfo remoteFileInfo, Pathname local, DataType dt, boolean isGet, LoggingContext log)
			throws Exception {
		if (!isGet) {
			log.finfo(Messages.getString("need.update", local.getPathname()));
		} else {
			try {
				remote.get(local, dt, log);
				schema.addPathname(remoteFileInfo.getAbsolutePath(), local.getPathname(), FTPSchema.SchemaConstants.UPDATED.toString(), dt.toString(), FTPSchema.SchemaConstants.FILE.toString(),
						remoteFileInfo.getSize(), remoteFileInfo.getDate());
			} catch (SocketException se) {
				throw se;
			} catch (SocketTimeoutException ste) {
				throw ste;
			} catch (Exception e) {
				log.warn(e.toString());
				schema.addPathname(remoteFileInfo.getAbsolutePath(), local.getPathname(), FTPSchema.SchemaConstants.NG.toString(), dt.toString(), FTPSchema.SchemaConstants.FILE.toString(), -1L,
						remoteFileInfo.getDate());
			}
		}
	}
}
