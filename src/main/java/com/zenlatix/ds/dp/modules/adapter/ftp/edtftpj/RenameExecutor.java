/*
 * Renames the remote files or directories listed in the PATH_CONFIG table and records one result
 * row per entry in an FTPSchema. Both paths in a row must be absolute. renameFile checks that the
 * source exists, can skip a target that already exists, can create the target's missing parent
 * directories, and then renames through the inherited rename. Socket errors end the whole run,
 * while other failures are logged and recorded as NG so the later rows still run.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RenameExecutor extends PutFTPDataExecutor {

	public RenameExecutor(FTPClient client,
			OperationContext context,
			OperationConfiguration conf,
			FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}

	public FTPSchema execute(LoggingContext log) throws Exception {
		// NO_RENAME_ON_EXISTANCE turns an existing target into an EXISTS row instead of a rename.
		// AUTO_MAKING_DIR creates the missing parents of the target.
		boolean errorOnExistance = conf.getValue("NO_RENAME_ON_EXISTANCE").toBoolean();
		boolean autoMakingDir = conf.getValue("AUTO_MAKING_DIR").toBoolean();

		FTPSchema schema = new FTPSchema(getClient().getRemoteHost(),
				Integer.toString(getClient().getPortNumber()),
				getClient().getUserName(),
				getSchemaConfiguration());

		Configuration.Table table = conf.getTable("PATH_CONFIG");
		final int length = table.getRowCount();
		for (int i = 0; i < length; i++) {
			RemotePathname remotePathBefore = createRemotePathname(table, i, "PATH_BEFORE", "path.before.rename", log);
			RemotePathname remotePathAfter = createRemotePathname(table, i, "PATH_AFTER", "path.after.rename", log);
			renameFile(schema, remotePathBefore, remotePathAfter, errorOnExistance, autoMakingDir, log);
		}

		return schema;
	}

	private RemotePathname createRemotePathname(Configuration.Table table, int row, String columnKey, String messageKey, LoggingContext log) throws Exception {
		String path = table.getValue(row, columnKey).toString();
		// Only paths that start with a slash are accepted. A relative path throws
		// MalformedRemotePathException with the column's message, which stops the run.
		if (!path.startsWith(String.valueOf('/'))) {
			throw new MalformedRemotePathException(Messages.getString(messageKey));
		}
		return new RemotePathname(getClient(), path, log);
	}

	private void renameFile(FTPSchema schema, RemotePathname remotePathBefore, RemotePathname remotePathAfter,
							boolean errorOnExistance, boolean autoMakingDir, LoggingContext log) throws Exception {
		// A missing source is thrown before the try block, so it ends the run rather than becoming
		// an NG row.
		if (!remotePathBefore.exists()) {
			throw new FTPException(Messages.getString("no.such.file.or.directory", remotePathBefore.getPathname()));
		}

		FTPSchema.SchemaConstants fileType = remotePathBefore.isDirectory() ? FTPSchema.SchemaConstants.DIRECTORY : FTPSchema.SchemaConstants.FILE;
		try {
			// Parent paths are collected only when one of the flags needs them; otherwise the list
			// stays null, which exists and makeDirectory would reject through their assertions.
			List<Pathname> parentPaths = (errorOnExistance || autoMakingDir) ? collectParentPaths(remotePathAfter) : null;
			if (errorOnExistance && exists(parentPaths, remotePathAfter)) {
				addPathname(schema, remotePathAfter, FTPSchema.SchemaConstants.EXISTS, fileType);
				return;
			}

			if (autoMakingDir) {
				makeDirectory(parentPaths);
			}

			rename(remotePathBefore.getPathname(), remotePathAfter.getPathname(), log);
			addPathname(schema, remotePathAfter, FTPSchema.SchemaConstants.RENAMED, fileType);
		} catch (SocketException se) {
			throw se;
		} catch (SocketTimeoutException ste) {
			throw ste;
		} catch (Exception e) {
			printWarningLog(remotePathBefore, remotePathAfter, e);
			addPathname(schema, remotePathAfter, FTPSchema.SchemaConstants.NG, fileType);
		}
	}

	private void addPathname(FTPSchema schema, RemotePathname path, FTPSchema.SchemaConstants status, FTPSchema.SchemaConstants fileType) {
		// Only the path, status and file type are filled in; the size is -1 and the other fields
		// are null.
		schema.addPathname(path.getPathname(), null, status.toString(), null, fileType.toString(), -1L, null);
	}

	/**
	 * Walks upward from the target's parent and stops, without adding it, at the first ancestor
	 * whose base directory is a slash. The list is then reversed so outer directories come first.
	 * If the parent of /a/b/c.txt is /a/b with base directory /a, and /a has base directory /, the
	 * result is just [/a/b].
	 */
	private List<Pathname> collectParentPaths(Pathname target) throws Exception {
		Pathname current = target.getParentPathname();
		List<Pathname> paths = new ArrayList<Pathname>();
		while (!current.getBaseDirectory().equals(String.valueOf('/'))) {
			paths.add(current);
			current = current.getParentPathname();
		}
		Collections.reverse(paths);
		return paths;
	}

	/**
	 * Stops at the first missing ancestor, so the target itself is checked only when every
	 * collected parent exists.
	 */
	private boolean exists(List<Pathname> paths, Pathname target) throws Exception {
		Assert.notNull(paths, "paths is null");
		for (Pathname path : paths) {
			if (!path.exists()) {
				return false;
			}
		}
		return target.exists();
	}

	/**
	 * Creates the missing directories in list order, outermost first, so each parent exists before
	 * its child's mkdir runs.
	 */
	private void makeDirectory(List<Pathname> paths) throws Exception {
		Assert.notNull(paths, "paths is null");
		for (Pathname path : paths) {
			if (!path.exists()) {
				path.mkdir();
			}
		}
	}

	private void printWarningLog(Pathname pathBefore, Pathname pathAfter, Throwable t) {
		log.warn(Messages.getString("RenameExecutor.warn.rename.failed", pathBefore.getPathname(), pathAfter.getPathname()), t);
	}

}
