/*
 * Local-filesystem side of a transfer, resolving paths with '/' and reaching files only through
 * the FileManager proxy taken from the operation context. A path may end in a mask using '*' and
 * '?', which getRelatePathFileList and getFileInfoList expand against the base directory. Other
 * methods answer existence, directory and date queries, open streams, and create or remove the
 * path. New LocalPathname objects for children, parents and relative paths are built on the same
 * context.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PathSeparator is '/' 
 * ここのSeparatorは/以外は想定していない
 * 
 */
class LocalPathname extends Pathname {

    /**
     * Kept so that derived pathnames are built on the same context and FileManager.
     */
    private final OperationContext context;
    private final FileManager fileManager;

    /**
     * コンストラクタ.
     * @param context
     * @param path
     */
    LocalPathname(OperationContext context, String path) throws Exception {
        super(path);
        this.context = context;
        this.fileManager = context.getProxy(FileManager.class);
    }

    /**
     * The mask becomes a regex: '*' turns into ".*", '?' into ".?", and '.' is escaped, so "*.txt"
     * becomes ".*\.txt$". Other characters pass through unchanged as regex syntax. An empty
     * relatePath falls back to the base name.
     */
    String[] getRelatePathFileList(String relatePath, LoggingContext log)
        throws Exception {
        String[] baseFileList = this.fileManager
            .listNames(getBaseDirectory());
        String mask = relatePath.equals("") //$NON-NLS-1$
            ? getBaseName()
            : relatePath;
        StringBuilder newMask = new StringBuilder();
        for (int i = 0; i < mask.length(); i++) {
            if (mask.charAt(i) == '*' || mask.charAt(i) == '?') {
                newMask.append('.');
            } else if (mask.charAt(i) == '.') {
                newMask.append('\\');
            }
            newMask.append(mask.charAt(i));
        }
        Pattern p = Pattern.compile(newMask.toString() + "$"); //$NON-NLS-1$
        ArrayList<String> fileList = new ArrayList<String>();
        for (int i = 0; i < baseFileList.length; i++) {
            // "." and ".." are never returned, even when the mask would match them.
            if (baseFileList[i].equals("..") || baseFileList[i].equals("."))
                continue;
            Matcher m = p.matcher(baseFileList[i]);
            if (m.matches()) {
                fileList.add(baseFileList[i]);
                log.debug("getRelatePathFileList: " + baseFileList[i]);
                // A matching directory adds its immediate contents, each written as the directory
                // name, a slash and the listed entry, but no deeper levels.
                if (isDirectory(baseFileList[i], log)) {
                    DSFile[] subDirFileList = this.fileManager
                        .listFiles(getBaseDirectory() + '/'+ baseFileList[i]);
                    for (int j = 0; j < subDirFileList.length; j++) {
                        fileList.add(baseFileList[i] + '/'
                            + subDirFileList[j]);
                    }
                }
            }
        }
        return fileList.toArray(new String[0]);
    }

    /**
     * Tests the path itself by looking up its base name inside its base directory.
     */
    boolean isDirectory(LoggingContext log) throws Exception {
        return isDirectory(getBaseName(), log);
    }

    boolean exists(LoggingContext log) throws Exception {
        return this.fileManager.exists(getPathname());
    }

    boolean isDirectory(String relatePath, LoggingContext log)
        throws Exception {
        String path = getBaseDirectory() + '/' + relatePath;
        // Existence is checked first, so a missing path yields false.
        return this.fileManager.exists(path) &&
            this.fileManager.isDirectory(path);
    }

    /**
     * Only files have a modification date here; a directory path throws.
     */
    Date getLastModifiedDate(LoggingContext log) throws Exception {
        if (isDirectory(log)) {
            throw new IllegalStateException("path is directory");
        }
        return new Date(fileManager.getLastModified(getPathname()));
    }

    /**
     * mkdir 
     * @return true: success flag 
     */
    boolean mkdir(boolean createParent, LoggingContext log) {
        // Any failure from FileManager is caught and reported as false, so the cause does not
        // reach the caller.
        try {
            this.fileManager.mkdir(getPathname(), createParent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    Pathname getParentPathname(LoggingContext log) throws Exception {
        return new LocalPathname(this.context, getBaseDirectory());
    }

    OutputStream getOutputStream() throws Exception {
        return this.fileManager.getOutputStream(getPathname(), false, null);
    }

    InputStream getInputStream() throws Exception {
        return this.fileManager.getInputStream(getPathname());
    }

    Pathname convertToPathname(CompatFileInfo info) throws Exception {
        return new LocalPathname(this.context, info.getAbsolutePath());
    }

    /**
     * With a mask, children belong to the base directory; otherwise this path must be an existing
     * directory or the call throws.
     */
    private String getAbsolutePathOfChildFile(String name, LoggingContext log)
        throws Exception {
        String dir = null;
        if (hasWildcard()) {
            dir = getBaseDirectory();
        } else if (isDirectory(log)) {
            dir = getPathname();
        } else {
            throw new IllegalStateException(getPathname()
                + " is not a directory.");
        }
        return dir.endsWith("/") ? dir + name : dir + '/' + name;
    }

    /**
     * There are three cases. A plain directory lists its entries, a mask lists the parent and
     * filters by the full path as the pattern, and an existing file yields one entry; anything
     * else yields an empty array. With recursive set, the entries of each listed subdirectory,
     * themselves gathered recursively, are appended after the first level.
     */
    CompatFileInfo[] getFileInfoList(boolean recursive, boolean needDateInfo,
        LoggingContext log) throws Exception {
        // A masked path always takes the wildcard branch below, even if it also names a directory.
        if (isDirectory(log) || hasWildcard()) {
            if (!hasWildcard()) {
                List<CompatFileInfo> list = new ArrayList<CompatFileInfo>();
                String[] pathList = this.fileManager.listNames(getPathname());
                for (int i = 0, max = pathList.length; i < max; i++) {
                    String absolutePath = getAbsolutePathOfChildFile(
                        pathList[i], log);
                    list.add(new DSFileInfo(this.context, getPathname(),
                        pathList[i], this.fileManager
                            .isDirectory(absolutePath), needDateInfo, log));
                }
                if (!recursive) {
                    return list.toArray(new CompatFileInfo[0]);
                }
                CompatFileInfo[] fileInfoList = list
                    .toArray(new CompatFileInfo[0]);
                for (int i = 0, max = fileInfoList.length; i < max; i++) {
                    CompatFileInfo info = fileInfoList[i];
                    // Entries marked as the current or parent directory are not descended into, so
                    // the walk does not revisit the same tree.
                    if (!info.isCurrentDirectory() && !info.isParentDirectory()
                        && info.isDirectory()) {
                        Pathname dir = convertToPathname(info);
                        CompatFileInfo[] children = dir.getFileInfoList(
                            recursive, needDateInfo, log);
                        list.addAll(Arrays.asList(children));
                    }
                }
                return list.toArray(new CompatFileInfo[0]);
            } else {
                List<CompatFileInfo> list = new ArrayList<CompatFileInfo>();
                Pathname parent = getParentPathname(log);
                String[] pathList = this.fileManager.listNames(parent
                    .getPathname());
                for (int i = 0, max = pathList.length; i < max; i++) {
                    String absolutePath = getAbsolutePathOfChildFile(
                        pathList[i], log);
                    list.add(new DSFileInfo(this.context, parent.getPathname(),
                        pathList[i], this.fileManager
                            .isDirectory(absolutePath), needDateInfo, log));
                }
                String mask = getPathname();
                CompatFileInfo[] fileInfoList = list
                    .toArray(new CompatFileInfo[0]);
                fileInfoList = getFileInfoListWithPattern(fileInfoList, mask);
                if (!recursive) {
                    return fileInfoList;
                }
                list = new ArrayList<CompatFileInfo>();
                list.addAll(Arrays.asList(fileInfoList));
                for (int i = 0, max = fileInfoList.length; i < max; i++) {
                    CompatFileInfo info = fileInfoList[i];
                    if (!info.isCurrentDirectory() && !info.isParentDirectory()
                        && info.isDirectory()) {
                        Pathname dir = convertToPathname(info);
                        CompatFileInfo[] children = dir.getFileInfoList(
                            recursive, needDateInfo, log);
                        list.addAll(Arrays.asList(children));
                    }
                }
                return list.toArray(new CompatFileInfo[0]);
            }
        } else if (exists(log)) {
            // The file's entry is built against its base directory and always marked as not a
            // directory.
            return new CompatFileInfo[] { new DSFileInfo(this.context,
                getBaseDirectory(), getBaseName(), false, needDateInfo, log) };
        }
        return new CompatFileInfo[0];
    }

    /**
     * Absolute paths are taken as they are. A relative one resolves against this path when it is a
     * directory and against its parent otherwise, so on the file "/data/in.txt" the path "out/x"
     * becomes "/data/out/x".
     */
    Pathname getPathname(String path, LoggingContext log) throws Exception {
        if (isAbsolutePath(path)) {
            return new LocalPathname(this.context, path);
        }
        Pathname dir = isDirectory(log) ? this : getParentPathname(log);
        String parent = dir.getPathname();
        String target = parent.endsWith("/") ? parent + path : parent
            + '/' + path;
        return new LocalPathname(this.context, target);
    }

    void deleteFile() throws Exception {
        this.fileManager.rm(getPathname());
    }
}
