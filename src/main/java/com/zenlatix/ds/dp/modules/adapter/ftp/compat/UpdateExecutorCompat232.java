/*
 * Uploads local files to an FTP server for each row of the PATH_CONFIG table and records every
 * outcome as a row in an FTPSchema. execute reads the directory, date and force options once, then
 * calls putFile per row, either flat or recursively. putFile lists the local entries, creates
 * remote directories as needed and decides per file whether to upload by force, by comparing
 * timestamps, or only when the remote file is missing. uploadFile and noNeedToUpload each add
 * exactly one schema row for the file they handle, and the schema's result count becomes the
 * executor's result count.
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
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceCondition;
import com.zenlatix.ds.dp.modules.adapter.ftp.PropertyConstants;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class UpdateExecutorCompat232 extends PutFTPDataExecutor {
	public UpdateExecutorCompat232(FTPClient client, OperationContext context, OperationConfiguration conf,
			FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}

	public FTPSchema execute(LoggingContext log) throws Exception {
		final String DIR_OPTION_STRING = conf.getValue("DIR_OPTION").toString();
		final String DATE_OPTION_STRING = conf.getValue("DATE_OPTION").toString();
		final int DIRECTORY_OPTION = DirectoryOption.getDirectoryOption(DIR_OPTION_STRING);
		// isForce holds the negation of getForce(); FORCE_CONDITION is read and parsed only when
		// isForce is false, otherwise forceCondition stays UNKNOWN, which putFile never consults
		// because its force branch is tested first.
		final boolean isForce = !getForce();
		int forceCondition = ForceCondition.UNKNOWN;
		if(!isForce) {
			final String forceConditionValue = conf.getValue("FORCE_CONDITION").toString();
			forceCondition = ForceCondition.getForceCondition(forceConditionValue);
		}
		boolean needDateInfo = DateOption.needDateInfo(DATE_OPTION_STRING);
		FTPSchema schema = new FTPSchema(getRemoteHost(), getPortNumber(), getUserName(), getSchemaConfiguration());
		// take the local files from the host, put them into a result schema
		final int length = getRowIndex();
		for (int n = 0; n < length; n++) {
			final RemotePathname remotePath = new RemotePathname(getClient(), conf.getTable("PATH_CONFIG").getValue(n, "REMOTE_PATH").toString());
			final LocalPathname localPath = new LocalPathname(getContext(), conf.getTable("PATH_CONFIG").getValue(n, "LOCAL_PATH").toString());
			final DataType dt = DataTypeProperty.getValue(conf.getTable("PATH_CONFIG").getValue(n, "DATA_TYPE").toString());
			final int fileOperation;
			// A negative option falls back to IGNORE, a non-recursive listing; any value other
			// than IGNORE or RECURSIVE after this step reaches the default case and aborts the
			// whole run.
			if(DIRECTORY_OPTION < 0) {
				//set FILEONLY operation when '-1' option
				fileOperation = DirectoryOption.IGNORE;
			}
			else {
				fileOperation = DIRECTORY_OPTION;
			}
			switch (fileOperation) {
			case DirectoryOption.IGNORE :
				putFile(schema, localPath, remotePath, dt, isForce, forceCondition, false, needDateInfo, log);
				break;
			case DirectoryOption.RECURSIVE :
				putFile(schema, localPath, remotePath, dt, isForce, forceCondition, true, needDateInfo, log);
				break;
			default :
				throw new AssertionException("not support directory operation value : " + fileOperation);
			}
		}
		// Taken only after every row has been processed, so a row that throws leaves no result
		// count set.
		this.setResultCount(schema.getResultCount());
		return schema;
	}

	void putFile(FTPSchema schema, LocalPathname localPath, RemotePathname remotePath, DataType dt, boolean force, int forceCondition, boolean recursive, boolean needDateInfo, LoggingContext log) throws Exception {
		Assert.notNull(remotePath, "remotePath");
		Assert.notNull(localPath, "localPath");
		Assert.notNull(dt, "dt");
		// A wildcard local path is not checked for existence, so a pattern that matches nothing
		// yields an empty list rather than an error.
		if(!localPath.hasWildcard() && !localPath.exists(log)) {
			throw new FileNotFoundException(localPath.toString());
		}

		if(remotePath.hasWildcard()) {
			throw new IllegalArgumentException(PropertyConstants.REMOTE_PATHNAME.toString() + " has wildcard characters.");
		}
		{
			// Recursion is kept only when the local path is a directory or a pattern; a single
			// plain file is never descended into.
			if(localPath.isDirectory(log) || localPath.hasWildcard()) {
				; // OK : do nothing.
			}
			else {
				// ファイル選択時のrecursive無効化
				recursive = false;
			}
		}
		final CompatFileInfo[] list = localPath.getFileInfoList(recursive, needDateInfo, log);
		final int max = list.length;
		for(int i = 0; i < max; i++) {
			final CompatFileInfo info = list[i];
			// Entries for ".", ".." and unsupported file types add no schema row.
			if (info.isCurrentDirectory() || info.isParentDirectory() || !info.isSupportFileType()) {
				// do nothing
			}
			else if(info.isDirectory()) {
				// Without recursion, directory entries are skipped entirely, so no remote
				// directory is created or reported for them.
				if(recursive) {
					final RemotePathname remote = (RemotePathname)createTargetPathname(localPath, info, remotePath, log);
					// A directory row always has no data type and size -1; its status is the
					// exists value for forceCondition, UPDATED when mkdir succeeds, or NG when it
					// fails.
					if(remote.exists(log)) {
						schema.addPathname(remote.getPathname(),
								info.getAbsolutePath(),
								FTPAdapterUtil.getExistsStatusValue(forceCondition),
								null,
								FTPSchema.SchemaConstants.DIRECTORY.toString(),
								-1,
								info.getDate());
					}
					else {
						if(remote.mkdir(false, log)) {
							schema.addPathname(remote.getPathname(),
									info.getAbsolutePath(),
									FTPSchema.SchemaConstants.UPDATED.toString(),
									null,
									FTPSchema.SchemaConstants.DIRECTORY.toString(),
									-1,
									info.getDate());
						}
						else {
							schema.addPathname(remote.getPathname(),
									info.getAbsolutePath(),
									FTPSchema.SchemaConstants.NG.toString(),
									null,
									FTPSchema.SchemaConstants.DIRECTORY.toString(),
									-1,
									info.getDate());
						}
					}
				}
			}
			else {
				final LocalPathname local = (LocalPathname)localPath.convertToPathname(info);
				final RemotePathname remote = (RemotePathname)createTargetPathname(localPath, info, remotePath, log);

				// The parent is created before upload so nested files can be written; the mkdir
				// result is not checked, and a failure surfaces later in the put.
				final Pathname remoteParent = remote.getParentPathname(log);
				if( ! remoteParent.exists(log))
				{
					remoteParent.mkdir(false, log);
				}

				log.finfo(Messages.getString("putting.file.into.server", remote.getPathname(), local.getPathname()));

				boolean needUpload = false;
				if(force) {
					// === Force
					uploadFile(schema, local, info, remote, dt, log);
				}
				else if(0 == forceCondition || -1 == forceCondition) {
					if(local.after(remote, log)) {
						// === Upload : local file is newer.
						needUpload = true;
					}
					else {
						// remote file is up to date : no need to upload
					}
					if(needUpload) {
						uploadFile(schema, local, info, remote, dt, log);
					} else {
						noNeedToUpload(schema, info, remote, dt, forceCondition, log);
					}
				}
				else if(1 == forceCondition) {
					if( ! remote.exists(log)) {
						// === Upload : Not Found.
						needUpload = true;
					}
					else {
						// ターゲット上に存在すれば何もしない
					}
					if(needUpload) {
						uploadFile(schema, local, info, remote, dt, log);
					} else {
						noNeedToUpload(schema, info, remote, dt, forceCondition, log);
					}
				}
			}
		}
	}

	private void uploadFile(FTPSchema schema, LocalPathname local,
			CompatFileInfo localFileInfo, RemotePathname remote,
			DataType dt, LoggingContext log) throws Exception {
		InputStream lis = null;
		// The stream is opened inside try so that the finally block closes it whenever it was
		// obtained, including on failure.
		try {
			lis = local.getInputStream();
			remote.put(lis, dt, log);
		} catch (SocketException se) {
			throw se;
		} catch (SocketTimeoutException ste) {
			throw ste;
		} catch (Exception e) {
			// Any other failure is recorded as an NG row with size -1, and returning here skips
			// the size lookup and the UPDATED row below.
			log.warn(e.toString());
			schema.addPathname(remote.getPathname(),
					localFileInfo.getAbsolutePath(),
					FTPSchema.SchemaConstants.NG.toString(),
					dt.toString(),
					FTPSchema.SchemaConstants.FILE.toString(),
					-1,
					localFileInfo.getDate());
			return;
		} finally {
			if(lis != null) lis.close();
		}
		// update : do update file schema
		// get remote pathname info
		long size = FTPAdapterUtil.getRemotePathSize(remote, log);
		schema.addPathname(remote.getPathname(),
				localFileInfo.getAbsolutePath(),
				FTPSchema.SchemaConstants.UPDATED.toString(),
				dt.toString(),
				FTPSchema.SchemaConstants.FILE.toString(),
				size,
				localFileInfo.getDate());
	}

	private void noNeedToUpload(FTPSchema schema, CompatFileInfo localFileInfo, RemotePathname remote,
			DataType dt, int forceCondition, LoggingContext log) throws Exception {
		// 存在の場合
		// get remote pathname info
		long size = FTPAdapterUtil.getRemotePathSize(remote, log);
		// The remote size is still looked up so the row reports what is already on the server.
		log.fwarn(FTPAdapterUtil.getExistsMessage(forceCondition, remote.getPathname()));
		// update
		schema.addPathname(remote.getPathname(),
				localFileInfo.getAbsolutePath(),
				FTPAdapterUtil.getExistsStatusValue(forceCondition),
				dt.toString(),
				FTPSchema.SchemaConstants.FILE.toString(),
				size,
				localFileInfo.getDate());
	}
}
