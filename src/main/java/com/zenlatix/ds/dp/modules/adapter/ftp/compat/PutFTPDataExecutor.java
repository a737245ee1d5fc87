/*
 * Holds the upload-side helpers that the compatibility executors share. One maps a source entry
 * onto a target path, one uploads local files to the server and records each file's outcome in an
 * FTPSchema, and two remove remote files or directories through the executor's client.
 * putFileCompat150 expands the local path into relative names, builds one RemotePathname per file
 * and adds an UPDATED, NG or UPTODATED row to the schema the caller passes in.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;

/**
 * putFTPData用エグゼキュータ（互換）。
 *
 */
public abstract class PutFTPDataExecutor extends FTPAdapterExecutor {

	public PutFTPDataExecutor(FTPClient client, OperationContext context, OperationConfiguration conf,
			FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}

	/**
	 * For a directory target, the source entry's path below the source is appended to it; any
	 * other target is used as given.
	 */
	protected Pathname createTargetPathname(Pathname from, CompatFileInfo info, Pathname to, LoggingContext log)
			throws Exception {
		// A non-directory target names the destination itself, so every source entry maps to it
		// unchanged.
		if (!to.isDirectory(log)) {
			return to;
		}
		String abs = info.getAbsolutePath();
		// The prefix to strip is the source itself when it is a directory, otherwise its parent.
		// For example, source /data/in (a directory), entry /data/in/a/b.txt and target /out give
		// a/b.txt and then /out/a/b.txt.
		String dir = from.isDirectory(log) ? from.getPathname() : from.getBaseDirectory();
		// An entry outside the prefix cannot be made relative, so the mapping stops with an
		// exception rather than producing a wrong path.
		if (!abs.startsWith(dir)) {
			throw new IllegalStateException("couldn't get target path : \n\tbase dir : " + dir + "\tpath : " + abs);
		}
		String path = abs.substring(dir.length());
		// Drops the separator left behind when the prefix has no trailing slash, so the join below
		// adds exactly one.
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		String toPath = to.getPathname();
		// Target /out/ and target /out both give /out/a/b.txt for a/b.txt.
		return to.getPathname(toPath.endsWith("/") ? toPath + path : toPath + '/' + path, log);
	}

	/**
	 * 1.5.0 behaviour: uploads the local file(s) matching the local path (one level below a
	 * directory) to the remote path; without force, only files newer than the remote copy.
	 */
	protected void putFileCompat150(FTPSchema schema, LocalPathname localPath, RemotePathname remotePath, DataType dt,
			boolean force, LoggingContext log) throws Exception {
		Assert.notNull(remotePath, "remotePath");
		Assert.notNull(localPath, "localPath");
		Assert.notNull(dt, "dt");
		// The local base name serves as the mask for the listing of the local base directory.
		String[] localRelatePathList = localPath.getRelatePathFileList(localPath.getBaseName(), log);
		// Several sources can only go into a remote directory, because into one remote file they
		// would overwrite each other, so the call is refused before anything is sent.
		if (localRelatePathList.length > 1 && !remotePath.isDirectory(log)) {
			throw new FTPException(Messages.getString("cant.put.multiple.files.into.file"));
		}
		for (String relatePath : localRelatePathList) {
			LocalPathname localFile = new LocalPathname(getContext(), localPath.getBaseDirectory() + relatePath);
			// Directory entries are skipped and only files are transferred, so no remote
			// directories are created here.
			if (localFile.isDirectory(log)) {
				continue;
			}
			// Into a remote directory the relative name is kept (sub/a.txt under /in gives
			// /in/sub/a.txt); otherwise the single file goes to the remote path as named.
			RemotePathname remoteFile = new RemotePathname(getClient(),
					remotePath.isDirectory(log) ? remotePath.getPathname() + '/' + relatePath : remotePath.getPathname());
			log.finfo(Messages.getString("putting.file.into.server", remoteFile.getPathname(), localFile.getPathname()));
			// Without force, a file is sent only when localFile.after reports the local copy newer
			// than the remote one; otherwise its row is recorded as up to date.
			if (force || localFile.after(remoteFile, log)) {
				InputStream in = localFile.getInputStream();
				try {
					remoteFile.put(in, dt, log);
					schema.addPathname(remoteFile.getPathname(), localFile.getPathname(), dt.toString(),
							FTPSchema.SchemaConstants.UPDATED.toString());
				} catch (FTPException e) {
					// A transfer failure of one file is logged and recorded as NG, so the
					// remaining files are still tried; other exceptions end the whole call.
					log.warn(e.toString());
					schema.addPathname(remoteFile.getPathname(), localFile.getPathname(), dt.toString(),
							FTPSchema.SchemaConstants.NG.toString());
				} finally {
					// The local stream is closed whether the transfer succeeded or failed.
					in.close();
				}
			} else {
				log.fwarn(Messages.getString("warn.file.not.updated", remoteFile.getPathname()));
				schema.addPathname(remoteFile.getPathname(), localFile.getPathname(), dt.toString(),
						FTPSchema.SchemaConstants.UPTODATED.toString());
			}
		}
	}

	/**
	 * Removes the remote directory at the given absolute path through the shared client.
	 */
	protected void rmdir(String absolutePath, LoggingContext log) throws Exception {
		getClient().rmdir(absolutePath);
	}

	/**
	 * Deletes the remote file at the given absolute path through the shared client.
	 */
	protected void dele(String absolutePath, LoggingContext log) throws Exception {
		getClient().dele(absolutePath);
	}
}
