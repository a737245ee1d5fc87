/*
 * Base for download executors over the edtftpj client. Its one helper maps a remote entry found
 * under a source path onto the target path, keeping the entry's path relative to the source.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * getFTPData用エグゼキュータ。
 *
 */
abstract class GetFTPDataExecutor extends FTPAdapterExecutor {

	GetFTPDataExecutor(FTPClient client, OperationContext context, OperationConfiguration conf,
			FTPSchemaConfiguration schemaConfiguration) {
		super(client, context, conf, schemaConfiguration);
	}

	/**
	 * For a directory target, the remote entry's path below the source is appended to it; any
	 * other target is used as given.
	 */
	protected Pathname createTargetPathname(Pathname from, FileInfo info, Pathname to, LoggingContext log)
			throws Exception {
		// A non-directory target names the destination itself, so it is returned unchanged for
		// every entry.
		if (!to.isDirectory()) {
			return to;
		}
		final String abs = info.getAbsolutePath();
		final String dir = from.isDirectory() ? from.getPathname() : from.getBaseDirectory();
		// An entry outside the prefix cannot be made relative, so the mapping stops with an
		// exception.
		if (!abs.startsWith(dir)) {
			throw new IllegalStateException("couldn't get target path : \n\tbase dir : " + dir + "\tpath : " + abs);
		}
		String path = abs.substring(dir.length());
		// Removes the leading separator so that the join adds exactly one slash.
		if (path.startsWith("/")) {
			path = path.substring(1);
		}
		final String toPath = to.getPathname();
		return to.getPathname(toPath.endsWith("/") ? toPath + path : toPath + "/" + path);
	}
}
