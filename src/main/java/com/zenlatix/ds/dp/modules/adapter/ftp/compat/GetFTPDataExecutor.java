/*
 * Downloads remote FTP files into local paths and works out where each one lands. getFileCompat150
 * expands the remote base name into relative paths and maps each to a local file under the target.
 * It creates missing local directories, copies a file when forced or when the remote copy is
 * newer, and records each outcome in the schema. createTargetPathname maps a listed entry to a
 * target through getTargetPath, which strips the source directory and refuses any path with a ".."
 * segment.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchema;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.OutputStream;

public abstract class GetFTPDataExecutor extends FTPAdapterExecutor {

    public GetFTPDataExecutor(FTPClient client, OperationContext context,
        OperationConfiguration conf, FTPSchemaConfiguration schemaConfiguration) {
        super(client, context, conf, schemaConfiguration);
    }

    /**
     * When to is a directory, the entry's path relative to from is appended to it; for example
     * from directory "/remote/data", entry "/remote/data/a/b.txt" and to "/local" give
     * "/local/a/b.txt". When to is not a directory it is returned as is, so every entry maps to
     * that one target.
     */
    protected Pathname createTargetPathname(Pathname from, CompatFileInfo info,
        Pathname to, LoggingContext log) throws Exception {
        if (to.isDirectory(log)) {
            String targetPath = getTargetPath(from, info, log);
            String toPath = to.getPathname();
            String targetToPath = toPath.endsWith("/") ? toPath + targetPath
                : toPath + '/' + targetPath;
            return to.getPathname(targetToPath, log);
        } else {
            return to;
        }
    }

    protected String getTargetPath(Pathname base, CompatFileInfo info,
        LoggingContext log) throws Exception {
        String abs = info.getAbsolutePath();
        String dir = base.isDirectory(log)
            ? base.getPathname()
            : base.getBaseDirectory();
        if (abs.startsWith(dir)) {
            String path = abs.substring(dir.length());
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            if (containsParentReference(path)) {
                throw new IllegalStateException(
                    "couldn't get target path : \n\tbase dir : " + dir + "\tpath : "
                        + abs);
            }
            return path;
        } else {
            throw new IllegalStateException(
                "couldn't get target path : \n\tbase dir : " + dir + "\tpath : "
                    + abs);
        }
    }

    /**
     * ワイルドカードに対応可能な getFileCompat
     * 
     * @param schema
     * @param remotePath
     * @param localPath
     * @param dt
     * @param force
     * @param isGet
     * @param log
     */
    protected void getFileCompat150(FTPSchema schema,
        RemotePathname remotePath, LocalPathname localPath, DataType dt,
        boolean force, boolean isGet, LoggingContext log) throws Exception {
        Assert.notNull(remotePath, "remotePath"); //$NON-NLS-1$
        Assert.notNull(localPath, "localPath"); //$NON-NLS-1$
        Assert.notNull(dt, "dt"); //$NON-NLS-1$
        // One relative path per remote match; more than one match can only go into a local
        // directory, and this is checked before any transfer starts.
        String[] remoteRelatePathList = remotePath.getRelatePathFileList(
            remotePath.getBaseName(), log);
        FileManager manager = getContext().getProxy(
            FileManager.class);
        if (remoteRelatePathList.length > 1) {
            if (!localPath.isDirectory(log)) {
                throw new FTPException(Messages
                    .getString("cant.get.multiple.files.into.file")); //$NON-NLS-1$
            }
        }
        for (int i = 0; i < remoteRelatePathList.length; i++) {
            RemotePathname remoteFile = new RemotePathname(getClient(),
                remotePath.getBaseDirectory() + remoteRelatePathList[i]);
            // Remote directories are skipped; only file entries are transferred.
            if (remoteFile.isDirectory(log)) {
                continue;
            }
            if (containsParentReference(remoteRelatePathList[i])) {
                throw new IllegalStateException(
                    "invalid relative path : " + remoteRelatePathList[i]);
            }
            // Into a directory the relative path is kept under it, so "sub/a.txt" into "/local"
            // gives "/local/sub/a.txt"; otherwise the local path itself is the target.
            LocalPathname localFile = new LocalPathname(getContext(), localPath
                .isDirectory(log) ? localPath.getPathname() + '/'
                + remoteRelatePathList[i] : localPath.getPathname());
            // ローカルの格納先ディレクトリがなければ作成
            if (!manager.exists(localFile.getBaseDirectory())) {
                manager.mkdir(localFile.getBaseDirectory(), false);
            }
            log.finfo(Messages.getString("getting.file.from.server", //$NON-NLS-1$
                remoteFile.getPathname(), localFile.getPathname()));
            // force bypasses the date check; otherwise after decides whether the remote file is
            // newer than the local one. When isGet is false nothing is transferred and the file is
            // only reported as needing an update.
            if (force || remoteFile.after(localFile, log)) {
                if (isGet) {
                    OutputStream localOutputStream = null;
                    try {
                        localOutputStream = manager.getOutputStream(localFile
                            .getPathname(), false, null);
                        remoteFile.get(localOutputStream, dt, log);
                        schema.addPathname(remoteFile.getPathname(),
                            localFile.getPathname(), dt.toString(),
                            FTPSchema.SchemaConstants.UPDATED.toString());
                        localOutputStream.close();
                    } catch (FTPException e) {
                        // An FTPException on one file is logged and recorded as NG so the
                        // remaining files are still attempted; other exceptions propagate out of
                        // the loop.
                        log.warn(e.toString());
                        schema.addPathname(remoteFile.getPathname(),
                            localFile.getPathname(), dt.toString(),
                            FTPSchema.SchemaConstants.NG.toString());
                    } finally {
                        if (localOutputStream != null) {
                            localOutputStream.close();
                        }
                    }
                } else {
                    log.finfo(Messages.getString("need.update", localFile
                        .getPathname()));
                }
            } else {
                log.fwarn(Messages.getString("warn.file.not.updated", localFile
                    .getPathname()));
                schema.addPathname(remoteFile.getPathname(), localFile
                    .getPathname(), dt.toString(),
                    FTPSchema.SchemaConstants.UPTODATED.toString());
            }
        }
    }

    /**
     * Splits on either slash or backslash and flags only an exact ".." segment, so "a/../b" and
     * "a\..\b" are rejected while "..a" and "a.." pass.
     */
    private static boolean containsParentReference(String path) {
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }
}
