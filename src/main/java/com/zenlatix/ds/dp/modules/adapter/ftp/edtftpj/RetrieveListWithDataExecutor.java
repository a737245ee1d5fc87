/*
 * Lists the remote entries of each PATH_CONFIG row and, when isGet is true, downloads files into
 * that row's LOCAL_PATH, recording each outcome in the returned FTPSchema. execute resolves the
 * directory, force and date options once. getFile lists the remote path, mirrors directories
 * locally in recursive mode, and for each file uses the force flag and FORCE_CONDITION to choose
 * between downloadFile and noNeedToDownload. Socket errors abort the whole run, while other
 * download failures are recorded as NG and processing continues.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataTypeProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.DateOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.DirectoryOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceCondition;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.PropertyConstants;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.net.SocketException;
import java.net.SocketTimeoutException;

public class RetrieveListWithDataExecutor extends GetFTPDataExecutor {

	public RetrieveListWithDataExecutor(FTPClient client,
			OperationContext context,
			OperationConfiguration conf,
			FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}

	public FTPSchema execute(boolean isGet, LoggingContext log) throws Exception {
		String dirOptionValue = conf.getValue("DIR_OPTION").toString();
		String dateOptionValue = conf.getValue("DATE_OPTION").toString();
		int directoryOption = DirectoryOption.getDirectoryOption(dirOptionValue);

		// isForce is the negation of ForceProperty.getValue; FORCE_CONDITION is read only when
		// isForce is false and otherwise stays UNKNOWN.
		boolean isForce = !ForceProperty.getValue(conf);
		int forceCondition = ForceCondition.UNKNOWN;
		if (!isForce) {
			String forceConditionValue = conf.getValue("FORCE_CONDITION").toString();
			forceCondition = ForceCondition.getForceCondition(forceConditionValue);
		}

		boolean needDateInfo = DateOption.needDateInfo(dateOptionValue);

		FTPSchema schema = new FTPSchema(getClient().getRemoteHost(),
				Integer.toString(getClient().getPortNumber()),
				getClient().getUserName(),
				getSchemaConfiguration());

		int length = getRowIndex();
		for (int i = 0; i < length; i++) {

			RemotePathname remotePathname = new RemotePathname(getClient(), conf.getTable("PATH_CONFIG").getValue(i, "REMOTE_PATH").toString(), log);
			LocalPathname localPathname = new LocalPathname(context, conf.getTable("PATH_CONFIG").getValue(i, "LOCAL_PATH").toString());

			// An unrecognised DIR_OPTION gives a negative value and falls back to IGNORE, which
			// lists without recursion.
			if (directoryOption < 0)
				directoryOption = DirectoryOption.IGNORE;

			// LOCAL_PATH is a download target, so a wildcard is rejected before any remote
			// listing.
			if (localPathname.hasWildcard()) {
				throw new IllegalArgumentException(PropertyConstants.LOCAL_PATHNAME.toString() + " has wildcard characters. : " + localPathname.getPathname());
			}

			DataType dt = DataTypeProperty.getValue(conf.getTable("PATH_CONFIG").getValue(i, "DATA_TYPE").toString());

			switch (directoryOption) {
				case DirectoryOption.IGNORE:
					getFile(schema, remotePathname, localPathname, dt, isForce, forceCondition, isGet, false, needDateInfo, log);
					break;
				case DirectoryOption.RECURSIVE:
					getFile(schema, remotePathname, localPathname, dt, isForce, forceCondition, isGet, true, needDateInfo, log);
					break;
				default:
					throw new IllegalStateException("not support directory operation value : " + directoryOption);
			}
		}

		return schema;
	}

	void getFile(FTPSchema schema, RemotePathname remotePathname, LocalPathname localPathname, DataType dt, boolean force, int forceCondition, boolean isGet, boolean recursive, boolean needDateInfo, LoggingContext log) throws Exception {
		Assert.notNull(remotePathname, "remotePathname");
		Assert.notNull(localPathname, "localPathname");
		Assert.notNull(dt, "dt");

		// A directory or wildcard can yield several files, and these can only be placed into a
		// local directory.
		if ((remotePathname.isDirectory() || remotePathname.hasWildcard())
				&& !(localPathname.isDirectory())) {
			throw new FTPException(Messages.getString("cant.get.multiple.files.into.file"));
		}

		FileInfo[] list;
		boolean isFile = false;

		// A plain remote path is treated as one file, so recursion is switched off and an empty
		// listing later means it does not exist.
		if (remotePathname.isDirectory() || remotePathname.hasWildcard()) {
		} else {
			recursive = false;
			isFile = true;
		}

		list = remotePathname.getFileInfoList(recursive, needDateInfo);

		if (isFile && list.length == 0) {
			throw new FTPException(Messages.getString("no.such.file.or.directory", remotePathname.getPathname()));
		}

		int max = list.length;
		for (int i = 0; i < max; i++) {

			// Skips "." and ".." entries and file types the listing marks as unsupported.
			if (list[i].isCurrentDirectory() || list[i].isParentDirectory()) {
				continue;
			} else if (!list[i].isSupportFileType()) {
				continue;
			}

			if (list[i].isDirectory()) {
				// Directories matter only in recursive mode and only produce entries when isGet is
				// true; otherwise they are skipped.
				if (recursive) {
					Pathname local = createTargetPathname(remotePathname, list[i], localPathname, log);
					if (isGet) {
						// An existing local directory gets the same status an existing file would
						// get under forceCondition; a new one is UPDATED if mkdir succeeds, else
						// NG.
						if (local.exists()) {
							schema.addPathname(list[i].getAbsolutePath(),
									local.getPathname(),
									getExistsStatusValue(forceCondition),
									null,
									FTPSchema.SchemaConstants.DIRECTORY.toString(),
									-1L,
									list[i].getDate());

						} else {
							if (local.mkdir(false, log)) {
								schema.addPathname(list[i].getAbsolutePath(),
										local.getPathname(),
										FTPSchema.SchemaConstants.UPDATED.toString(),
										null,
										FTPSchema.SchemaConstants.DIRECTORY.toString(),
										-1L,
										list[i].getDate());
							} else {
								schema.addPathname(list[i].getAbsolutePath(),
										local.getPathname(),
										FTPSchema.SchemaConstants.NG.toString(),
										null,
										FTPSchema.SchemaConstants.DIRECTORY.toString(),
										-1L,
										list[i].getDate());
							}
						}
					}
				}
			} else {
				RemotePathname remote = (RemotePathname) remotePathname.convertToPathname(list[i]);
				LocalPathname local = (LocalPathname) createTargetPathname(remotePathname, list[i], localPathname, log);
				// The parent directory is created even when isGet is false. The mkdir result is
				// ignored here, so a failure surfaces later as a failed download.
				Pathname localParent = local.getParentPathname();
				if (!localParent.exists()) {
					localParent.mkdir(false, log);
				}

				log.finfo(Messages.getString("getting.file.from.server", list[i].getAbsolutePath(), local.getPathname()));

				// force downloads unconditionally. Conditions 0 and -1 compare the remote file
				// against the local one, and 1 downloads only a missing file. Any other value adds
				// no schema entry.
				if (force) {
					downloadFile(schema, remote, list[i], local, dt, isGet, needDateInfo, log);
				} else if ((0 == forceCondition) || (-1 == forceCondition)) {
					// 更新日時が新しかったらダウンロード
					// 新しくなければ上書きしない
					if (remote.after(local)) {
						downloadFile(schema, remote, list[i], local, dt, isGet, needDateInfo, log);
					} else {
						noNeedToDownload(schema, list[i], local, dt, forceCondition, needDateInfo, log);
					}
				} else if (1 == forceCondition) {
					if (!local.exists()) {
						downloadFile(schema, remote, list[i], local, dt, isGet, needDateInfo, log);
					} else {
						// 何もしない（ダウンロードしない）
						noNeedToDownload(schema, list[i], local, dt, forceCondition, needDateInfo, log);
					}
				}
			}
		}//for
	}

	/**
	 * Without isGet, only logs that the local file needs updating and adds no schema entry.
	 * Otherwise it fetches the file and records UPDATED with the remote size.
	 */
	private void downloadFile(FTPSchema schema, RemotePathname remote, FileInfo remoteFileInfo, LocalPathname local, DataType dt, boolean isGet, boolean needDateInfo, LoggingContext log) throws Exception {
		if (!isGet) {
			log.finfo(Messages.getString("need.update", local.getPathname()));
		} else {
			try {
				remote.get(local, dt);

				schema.addPathname(remoteFileInfo.getAbsolutePath(),
						local.getPathname(),
						FTPSchema.SchemaConstants.UPDATED.toString(),
						dt.toString(),
						FTPSchema.SchemaConstants.FILE.toString(),
						remoteFileInfo.getSize(),
						remoteFileInfo.getDate());
			} catch (SocketException se) {
				// SocketTimeoutException is not a SocketException subclass, so both are rethrown
				// explicitly; a broken or stalled connection ends the run instead of being
				// recorded per file.
				throw se;
			} catch (SocketTimeoutException ste) {
				throw ste;
			} catch (Exception e) {
				// Any other failure is logged and recorded as NG with size -1L, and the loop in
				// getFile moves on to the next entry.
				log.warn(Messages.getString("RetrieveListWithDataExecutor.warn.download.failed", remote.getPathname(), local.getPathname()), e);

				schema.addPathname(remoteFileInfo.getAbsolutePath(),
						local.getPathname(),
						FTPSchema.SchemaConstants.NG.toString(),
						dt.toString(),
						FTPSchema.SchemaConstants.FILE.toString(),
						-1L,
						remoteFileInfo.getDate());
			}
		}
	}

	/**
	 * Records a skipped file with the exists status derived from forceCondition and logs a
	 * warning; it adds the entry even when isGet is false.
	 */
	private void noNeedToDownload(FTPSchema schema, FileInfo remoteFileInfo, Pathname local, DataType dt, int forceCondition, boolean needDateInfo, LoggingContext log) throws Exception {
		log.fwarn(getExistsMessage(forceCondition, local.getPathname()));

		schema.addPathname(remoteFileInfo.getAbsolutePath(),
				local.getPathname(),
				getExistsStatusValue(forceCondition),
				dt.toString(),
				FTPSchema.SchemaConstants.FILE.toString(),
				remoteFileInfo.getSize(),
				remoteFileInfo.getDate());
	}

}
