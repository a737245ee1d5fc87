/*
 * Uploads local files to an FTP server for each row of the PATH_CONFIG table and records the
 * outcomes in an FTPSchema that execute returns. execute reads the directory, date and force
 * options once, then for each row builds remote and local pathnames and a data type and passes
 * them to putFile. putFile expands the local path into FileInfo entries, creates remote
 * directories, and chooses per file between uploadFile and noNeedToUpload, each of which adds a
 * schema entry when it completes. Socket errors propagate and end the run, while other upload
 * failures become NG entries.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataTypeProperty;
import com.zenlatix.ds.dp.modules.adapter.ftp.DateOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.DirectoryOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.modules.adapter.ftp.ForceCondition;
import com.zenlatix.ds.dp.modules.adapter.ftp.PropertyConstants;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class UpdateExecutor extends PutFTPDataExecutor {
	
	public UpdateExecutor(FTPClient client, OperationContext context,
			OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}
	
	public FTPSchema execute(LoggingContext log) throws Exception  {
		String dirOptionValue = conf.getValue("DIR_OPTION").toString();
		String dateOptionValue = conf.getValue("DATE_OPTION").toString();

		int directoryOption = DirectoryOption.getDirectoryOption(dirOptionValue);
		// The flag passed to putFile is the negation of getForce(). Only when that flag is false
		// is FORCE_CONDITION read; otherwise forceCondition stays UNKNOWN and only feeds the
		// status of existing remote directories.
		boolean isForce = !getForce();
		int forceCondition = ForceCondition.UNKNOWN;
		if (!isForce) {
			String forceConditionValue = conf.getValue("FORCE_CONDITION").toString();
			forceCondition = ForceCondition.getForceCondition(forceConditionValue);
		}
		boolean needDateInfo = DateOption.needDateInfo(dateOptionValue);
		FTPSchema schema = new FTPSchema(getClient().getRemoteHost(), Integer.toString(getClient().getPortNumber()),
				getClient().getUserName(), getSchemaConfiguration());

		// getRowIndex() gives the number of PATH_CONFIG rows to process; with zero rows the
		// freshly built schema is returned and nothing is uploaded.
		int length = getRowIndex();
		for (int i = 0; i < length; i++) {
			RemotePathname remotePath = new RemotePathname(getClient(), 
					conf.getTable("PATH_CONFIG").getValue(i, "REMOTE_PATH").toString(), log);
			LocalPathname localPath = new LocalPathname(getContext(), 
					conf.getTable("PATH_CONFIG").getValue(i, "LOCAL_PATH").toString());
			DataType dt = DataTypeProperty.getValue(conf.getTable("PATH_CONFIG").getValue(i, "DATA_TYPE").toString());

			// A negative option falls back to IGNORE. Because the variable itself is reassigned,
			// every later row also sees IGNORE.
			if (directoryOption < 0) directoryOption = DirectoryOption.IGNORE;
			switch (directoryOption) {
			case DirectoryOption.IGNORE :
				putFile(schema, localPath, remotePath, dt, isForce, forceCondition, false, needDateInfo, log);
				break;
			case DirectoryOption.RECURSIVE :
				putFile(schema, localPath, remotePath, dt, isForce, forceCondition, true, needDateInfo, log);
				break;
			default :
				throw new IllegalStateException("not support directory operation value : " + directoryOption);
			}				
		}

		return schema;
	}

	private void putFile(FTPSchema schema, LocalPathname localPath, RemotePathname remotePath, DataType dt,
			boolean force, int forceCondition, boolean recursive, boolean needDateInfo, LoggingContext log) throws Exception {

		Assert.notNull(remotePath, "remotePath");
		Assert.notNull(localPath, "localPath");
		Assert.notNull(dt, "dt");
		// A wildcard local path is not checked for existence because it names a pattern, but a
		// missing plain path aborts the whole run with FileNotFoundException.
		if (!localPath.hasWildcard() && !localPath.exists()) {
			throw new FileNotFoundException(localPath.toString());
		}
		if (remotePath.hasWildcard()) {
			throw new IllegalArgumentException(PropertyConstants.REMOTE_PATHNAME.toString() + " has wildcard characters.");
		}
		// Recursion only applies to a directory or a wildcard pattern, so a single named file
		// never descends.
		if (!localPath.isDirectory() && !localPath.hasWildcard()) {
			recursive = false;
		}

		FileInfo[] list = localPath.getFileInfoList(recursive, needDateInfo);
		for (int i = 0, max = list.length; i < max; i++) {
			FileInfo info = list[i];

			// The "." and ".." entries and unsupported file types are skipped without any schema
			// entry.
			if (info.isCurrentDirectory() || info.isParentDirectory() || !info.isSupportFileType()) {
				continue;
			}
			if (info.isDirectory()) {
				if (recursive) {
					RemotePathname remote = (RemotePathname)createTargetPathname(localPath, info, remotePath, log);
					// An existing remote directory is not recreated; its status comes from
					// forceCondition, and -1L is recorded as its size.
					if (remote.exists()) {
						schema.addPathname(remote.getPathname(), info.getAbsolutePath(), getExistsStatusValue(forceCondition),
								null, FTPSchema.SchemaConstants.DIRECTORY.toString(), -1L, info.getDate());
					} else {
						if (remote.mkdir(false, log)) {
							schema.addPathname(remote.getPathname(), info.getAbsolutePath(), FTPSchema.SchemaConstants.UPDATED.toString(),
									null, FTPSchema.SchemaConstants.DIRECTORY.toString(), -1L, info.getDate());
						} else {
							schema.addPathname(remote.getPathname(), info.getAbsolutePath(), FTPSchema.SchemaConstants.NG.toString(),
									null, FTPSchema.SchemaConstants.DIRECTORY.toString(), -1L, info.getDate());
						}
					}
				}
				continue;
			} else {
				LocalPathname local = (LocalPathname) localPath.convertToPathname(info);
				RemotePathname remote = (RemotePathname)createTargetPathname(localPath, info, remotePath, log);
				// The remote parent is created before the upload. The mkdir result is ignored
				// here, so a failure only shows up when put fails.
				Pathname remoteParent = remote.getParentPathname();
				if (!remoteParent.exists()) {
					remoteParent.mkdir(false, log);
				}
				log.finfo(Messages.getString("putting.file.into.server", remote.getPathname(), local.getPathname()));
				// For example, with the flag false and forceCondition 1, a file whose remote copy
				// exists goes to noNeedToUpload. With 0 or -1, the upload happens only if the
				// local file is newer. Any other condition value leaves the file neither uploaded
				// nor recorded.
				if (force) {
					// force put (ex. always)
					uploadFile(schema, local, info, remote, dt, log);
				} else if(0 == forceCondition || -1 == forceCondition) {
					// date condition (ex. if newer)
					if (local.after(remote)) {
						uploadFile(schema, local, info, remote, dt, log);
					} else {
						noNeedToUpload(schema, info, remote, dt, forceCondition, log);
					}
				} else if(1 == forceCondition) {
					// existence condition.
					if (!remote.exists()) {
						uploadFile(schema, local, info, remote, dt, log);
					} else {
						noNeedToUpload(schema, info, remote, dt, forceCondition, log);
					}
				}
			}
		}
	}

	private void uploadFile(FTPSchema schema, LocalPathname local, FileInfo localFileInfo,
			RemotePathname remote, DataType dt, LoggingContext log) throws Exception {
		InputStream in = null;
		try {
			in = local.getInputStream();
			remote.put(in, dt, isAppend());
		} catch (SocketException se) {
			throw se;
		} catch (SocketTimeoutException ste) {
			throw ste;
		} catch(Exception e) {
			log.warn(Messages.getString("UpdateExecutor.warn.upload.failed", remote.getPathname(), local.getPathname()), e);
			schema.addPathname(remote.getPathname(), localFileInfo.getAbsolutePath(),
					FTPSchema.SchemaConstants.NG.toString(), dt.toString(), FTPSchema.SchemaConstants.FILE.toString(),
					-1L, localFileInfo.getDate());
			// Returning here skips the size lookup and the UPDATED entry; the finally block still
			// closes the stream.
			return;
		} finally {
			if (in != null) in.close();
		}
		// The recorded size is obtained after the upload through getRemotePathSize rather than
		// taken from the local file.
		long size = getRemotePathSize(localFileInfo, remote, log);
		schema.addPathname(remote.getPathname(), localFileInfo.getAbsolutePath(), FTPSchema.SchemaConstants.UPDATED.toString(),
				dt.toString(), FTPSchema.SchemaConstants.FILE.toString(), size, localFileInfo.getDate());
	}

	private void noNeedToUpload(FTPSchema schema, FileInfo localFileInfo, RemotePathname remote,
			DataType dt, int forceCondition, LoggingContext log) throws Exception {
		// Records the existing remote file with the status chosen by forceCondition and logs a
		// warning explaining why it was not uploaded.
		long size = getRemotePathSize(localFileInfo, remote, log);
		log.fwarn(getExistsMessage(forceCondition, remote.getPathname()));
		schema.addPathname(remote.getPathname(), localFileInfo.getAbsolutePath(), getExistsStatusValue(forceCondition),
				dt.toString(), FTPSchema.SchemaConstants.FILE.toString(), size, localFileInfo.getDate());
	}
}
