/*
 * Upload executor that maps each source file to a destination pathname and passes remote directory
 * removal, deletion and renaming straight to the FTP client. When the destination is a directory,
 * the source file's path relative to the source base is appended to it, so subdirectory structure
 * is kept.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * putFTPData用エグゼキュータ。
 *
 */
class PutFTPDataExecutor extends FTPAdapterExecutor {
    
    /**
     * コンストラクタ。
     * @param client
     * @param context
     * @param conf
     * @param schemaConfiguration
     */
    public PutFTPDataExecutor(FTPClient client, OperationContext context , OperationConfiguration conf,  FTPSchemaConfiguration schemaConfiguration) {
    	super(client, context, conf, schemaConfiguration);
    }

    /**
     * A destination that is not a directory is used as-is. Example: from "/local/in", a file at
     * "/local/in/sub/a.csv" and destination "/remote/out" give "/remote/out/sub/a.csv", resolved
     * through to.getPathname.
     */
    protected Pathname createTargetPathname(Pathname from, FileInfo info, Pathname to, LoggingContext log) throws Exception {
        if (to.isDirectory()) {
            String targetPath = getTargetPath(from, info, log);
            final String toPath = to.getPathname();
            String targetToPath = (toPath.endsWith("/")) ? toPath + targetPath : toPath + "/" + targetPath;
            return to.getPathname(targetToPath);
        } else {
            return to;
        }
    }

    /**
     * 送り先のパス名を指定する。
     * @param base FTPパスオペレーションのパス名
     * @param info ファイル情報
     * @param log
     * @return String 送り先のパス名
     * @throws Exception
     */
    private String getTargetPath(Pathname base, FileInfo info, LoggingContext log) throws Exception {
        final String abs = info.getAbsolutePath();
        // A directory base is stripped as the whole path; a file or wildcard base is stripped as
        // its base directory, which keeps its trailing separator.
        final String dir = base.isDirectory() ? base.getPathname() : base.getBaseDirectory();
        // Example: abs "/local/in/sub/a.csv" with dir "/local/in" leaves "/sub/a.csv", and the
        // leading separator is then dropped to give "sub/a.csv". A file outside dir raises
        // IllegalStateException.
        if (abs.startsWith(dir)) {
            String path = abs.substring(dir.length());
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            return path;
        } else {
            throw new IllegalStateException("couldn't get target path : \n\tbase dir : " + dir + "\tpath : " + abs);
        }
    }
    
    protected void rmdir(String absolutePath, LoggingContext log) throws Exception {
        getClient().rmdir(absolutePath);
    }

	protected void dele(String absolutePath, LoggingContext log)
			throws Exception {
         getClient().dele(absolutePath);		
	}

	protected void rename(String absolutePathFrom, String absolutePathTo, LoggingContext log)
			throws Exception {
		getClient().rename(absolutePathFrom, absolutePathTo);
	}
    
}
