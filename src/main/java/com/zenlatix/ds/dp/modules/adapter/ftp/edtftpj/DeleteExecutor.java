/*
 * Deletes the remote files, and in recursive mode the directories, named by each row of the
 * PATH_CONFIG table, and returns one FTPSchema that records each attempted entry as DELETED or NG.
 * execute reads the directory and date options once. For each row it then builds a RemotePathname
 * and hands it to deleteFile, which lists the matching entries and removes them one at a time
 * through the inherited rmdir and dele calls. Socket errors stop the whole run. Any other failure
 * on an entry is logged and recorded as NG, and the remaining entries are still processed.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DateOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.DirectoryOption;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.net.SocketException;
import java.net.SocketTimeoutException;

public class DeleteExecutor extends PutFTPDataExecutor {

	public DeleteExecutor(FTPClient client, OperationContext context, OperationConfiguration conf, FTPSchemaConfiguration sconf) {
		super(client, context, conf, sconf);
	}

	public FTPSchema execute(final LoggingContext log) throws Exception {
		final String dirOptionValue = conf.getValue("DIR_OPTION").toString();
		final String dateOptionValue = conf.getValue("DATE_OPTION").toString();
		final int dirOption = DirectoryOption.getDirectoryOption(dirOptionValue);
		final boolean needDateInfo = DateOption.needDateInfo(dateOptionValue);
		// A single schema collects the results of all rows. A run over three rows therefore
		// returns the entries of all three together.
		final FTPSchema schema = new FTPSchema(getClient().getRemoteHost(),
                Integer.toString(getClient().getPortNumber()), getClient().getUserName(), getSchemaConfiguration());
		final int length = getRowIndex();
		for(int i=0; i<length; i++) {
			final String path = conf.getTable("PATH_CONFIG").
				getValue(i, "REMOTE_PATH").toString();
			final RemotePathname rpath = new RemotePathname(getClient(), path, log);
			// A negative directory option is treated as IGNORE. Any other value besides IGNORE and
			// RECURSIVE reaches the default branch and fails the whole run with
			// IllegalStateException.
			int option = dirOption;
			if(option < 0) {
				option = DirectoryOption.IGNORE;
			}
			switch(option) {
			case DirectoryOption.IGNORE:
				deleteFile(schema, rpath, false, needDateInfo, log);
				break;
			case DirectoryOption.RECURSIVE:
				deleteFile(schema, rpath, true, needDateInfo, log);
				break;
			default:
				throw new IllegalStateException("not support directory operation value : " + option);
			}
		}
		return schema;
	}

	private void deleteFile(FTPSchema schema, RemotePathname rpath, boolean directory,
			boolean dateInfo, LoggingContext log) throws Exception {
        Assert.notNull(rpath, "remotePath");
        // A plain path that is neither a directory nor a wildcard pattern is always listed
        // non-recursively, even when RECURSIVE was requested.
        if(!rpath.isDirectory() && !rpath.hasWildcard()) {
                directory = false;
        }
		FileInfo[] fileInfoList = rpath.getFileInfoList(directory, dateInfo);
		// Entries are visited from last to first, the reverse of the order the listing returns
		// them. When a listing places a directory before its contents, the contents are removed
		// before the directory itself.
		for(int j = fileInfoList.length; j>0; j--) {
            FileInfo fi = fileInfoList[j - 1]; // del target
			// The . and .. entries and unsupported file types are skipped without being recorded
			// in the schema.
			if(fi.isCurrentDirectory() || fi.isParentDirectory()) {
				continue;
			}
			if(!fi.isSupportFileType()) {
				continue;
			}
			if(fi.isDirectory()) {
				// Directories are removed only in recursive mode. In non-recursive mode they are
				// skipped silently and left out of the schema.
				if(directory) {
		            try {
		                rmdir(fi.getAbsolutePath(), log);
		                schema.addPathname(fi.getAbsolutePath(), null, FTPSchema.SchemaConstants.DELETED.toString(),
		                        null, FTPSchema.SchemaConstants.DIRECTORY.toString(), -1, fi.getDate());
		            } catch (SocketException se) {
		                throw se;
		            } catch (SocketTimeoutException ste) {
		                throw ste;
		            } catch (Exception e) {
						printWarningLog(rpath, e);
		                schema.addPathname(fi.getAbsolutePath(), null, FTPSchema.SchemaConstants.NG.toString(),
		                        null, FTPSchema.SchemaConstants.DIRECTORY.toString(), -1, fi.getDate());
		            }					
				}
			}else {
	            try {
	                dele(fi.getAbsolutePath(), log);
	                schema.addPathname(fi.getAbsolutePath(), null, FTPSchema.SchemaConstants.DELETED.toString(),
	                        null, FTPSchema.SchemaConstants.FILE.toString(), fi.getSize(), fi.getDate());
	            } catch (SocketException se) {
	                throw se;
	            } catch (SocketTimeoutException ste) {
	                throw ste;
	            } catch (Exception e) {
					printWarningLog(rpath, e);
	                // A failed file is recorded with size -1 instead of its listed size.
	                schema.addPathname(fi.getAbsolutePath(), null, FTPSchema.SchemaConstants.NG.toString(),
	                        null, FTPSchema.SchemaConstants.FILE.toString(), -1, fi.getDate());
	            }				
			}
		}
	}

	/**
	 * Logs through the executor's own log field, not the LoggingContext passed to execute. The
	 * message names the requested path, not the entry that failed.
	 */
	private void printWarningLog(Pathname remote, Throwable t) {
        log.warn(() -> Messages.getString("DeleteExecutor.warn.delete.failed", 
                remote.getPathname()), t);    
	}

}
