/*
 * Handles paths on the local side of a transfer by sending every file-system query to a
 * FileManager proxy taken from the operation context, while the inherited Pathname logic splits
 * the path into base directory, base name and wildcard. Existence, directory and modification-date
 * checks pass the full path straight to the FileManager. getFileInfoList turns a plain file, a
 * directory or a wildcard pattern into DSFileInfo entries, and recurses by turning each
 * subdirectory entry back into a LocalPathname. Parent, child and relative paths are each built as
 * a new LocalPathname that shares the same context.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ローカルパス名ハンドラ。
 *
 */
class LocalPathname extends Pathname {

    private final OperationContext context;
    
    private final FileManager fileManager;
    
    /**
     * The base class parses the path. The FileManager proxy is fetched once here and reused by
     * every later query on this instance.
     */
    LocalPathname(OperationContext context, String path) throws Exception {
        super(path, context.log());
        this.context = context;
        this.fileManager = context.getProxy(FileManager.class);
    }


    /**
     * Lists the base directory and keeps the names that match the mask, which falls back to the
     * base name when relatePath is empty. For each matching directory, its direct children are
     * appended as "dir/child", so subdirectories are listed one level deep only.
     */
    String[] getRelatePathFileList(String relatePath , LoggingContext log) throws Exception  {
        String[] baseFileList = fileManager.listNames(getBaseDirectory());
        String mask = relatePath.equals("") ? getBaseName() : relatePath; 
        Pattern p = getPattern(mask);
        ArrayList<String> fileList = new ArrayList<String>();
        for (int i = 0; i < baseFileList.length; i++) {
            // Skips the self and parent entries so they can neither match the mask nor cause their
            // contents to be listed.
            if(baseFileList[i].equals("..") || baseFileList[i].equals(".")) continue;
            Matcher m = p.matcher(baseFileList[i]);
            if  (m.matches()) {
                fileList.add(baseFileList[i]);
                if (log.isDebugEnabled()) {
                    log.debug("getRelatePathFileList: " + baseFileList[i]);
                }
                if (isDirectory(baseFileList[i])) {
                    DSFile[] subDirFileList = fileManager.listFiles(getBaseDirectory() + PATH_SEPARATOR + baseFileList[i]);
                    for (int j = 0; j < subDirFileList.length; j++) {
                        fileList.add(baseFileList[i] + PATH_SEPARATOR + subDirFileList[j]);
                    }
                }
            }
        }
        return fileList.toArray(new String[0]);
    }
    
    
    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.Pathname#exists()
     */
    @Override
    boolean exists()  throws Exception {
        return fileManager.exists(getPathname());
    }
    
    @Override
    boolean isDirectory()  throws Exception {
        // Rebuilds this path from base directory, separator and base name and asks whether that is
        // a directory.
        return isDirectory(getBaseName());
    }

    
    /**
     * 指定パスディレクトリであるならtrueを返す。
     * @param relatePath
     * @return
     * @throws Exception
     */
    private boolean isDirectory(String relatePath)  throws Exception {
        String path = getBaseDirectory() + PATH_SEPARATOR + relatePath;
        // A path that does not exist is reported as not being a directory.
        if (fileManager.exists(path) && fileManager.isDirectory(path)) {
            return true;
        } else {
            return false;
        }
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.Pathname#getLastModifiedDate()
     */
    @Override
    Date getLastModifiedDate() throws Exception {
        // Only files have a date here; a directory path raises IllegalStateException.
        if (isDirectory()) {
            throw new IllegalStateException("path is directory");
        }
        return new Date(fileManager.getLastModified(getPathname()));
    }
    
    @Override
    boolean mkdir(boolean createParent, LoggingContext log) {
        // Any exception from the FileManager becomes a false result instead of being thrown.
        // Parents are created only when createParent is true.
        try {
            fileManager.mkdir(getPathname(), createParent);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.Pathname#mkdir()
     */
    @Override
    void mkdir() throws Exception {
        // Parent directories are not created, and failures reach the caller.
        fileManager.mkdir(getPathname(), false);
    }
    
    
    
    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.Pathname#getParentPathname()
     */
    @Override
    Pathname getParentPathname() throws Exception {
        return new LocalPathname(context, getBaseDirectory());
    }
    
    LocalPathOutputStream getLocalPathOutputStream() throws Exception {
        return new LocalPathOutputStream(fileManager, getPathname());
    }
    
    InputStream getInputStream() throws Exception {
        return this.fileManager.getInputStream(getPathname());
    }
    
    @Override
    Pathname convertToPathname(FileInfo info) throws Exception {
        return new LocalPathname(context, info.getAbsolutePath());
    }
    
    /**
     * With a wildcard, the listed children belong to the base directory that the pattern names
     * entries in. Otherwise this path must itself be a directory. The separator is added only when
     * missing: "/data/" plus "a.txt" gives "/data/a.txt", and "/data" gives "/data" +
     * PATH_SEPARATOR + "a.txt".
     */
    private String getAbsolutePathOfChildFile(String name, LoggingContext log) throws Exception {
        String dir = null;
        if (hasWildcard()) {
            dir = getBaseDirectory();
        } else {
            if (isDirectory() == false) {
                throw new IllegalStateException(getPathname() + " is not a directory.");
            }
            dir = getPathname();
        }

        return dir.endsWith("/") ? dir + name : dir + PATH_SEPARATOR + name;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.Pathname#getFileInfoList(boolean, boolean)
     */
    @Override
    FileInfo[] getFileInfoList(boolean recursive , boolean needDateInfo) throws Exception {
        // A non-wildcard path that is not a directory gives one entry, or an empty array if it
        // does not exist. A wildcard path that is not a directory falls through to the wildcard
        // branch below.
        if (isDirectory() == false) {    // ファイルの指定
            if (hasWildcard() == false) { // ワイルドカードではない
                if (exists()) {
                    return new FileInfo[] { new DSFileInfo(context, getBaseDirectory(), getBaseName(), false, needDateInfo, log) };
                } else {
                    return new FileInfo[0];
                }
            }
        } 
    
        // 指定したディレクトリ一覧取得
        if (hasWildcard() == false) {
            List<FileInfo> list = new ArrayList<FileInfo>();
    
            // Each child's directory flag is read from its absolute path, which
            // getAbsolutePathOfChildFile builds from this directory.
            String[] pathList = fileManager.listNames(getPathname());
            for (int i = 0, max = pathList.length; i < max; i++) {
                String absolutePath = getAbsolutePathOfChildFile(pathList[i], log);
                list.add(new DSFileInfo(context, getPathname(), pathList[i], fileManager.isDirectory(absolutePath), needDateInfo, log));
            }
            
            if (recursive) {
                // Takes a snapshot before recursing so that appended children are not walked
                // again, because each child call already covers deeper levels. Skipping the "."
                // and ".." entries keeps the walk from looping back up.
                FileInfo[] fileInfoList = list.toArray(new FileInfo[0]);
                for (int i = 0, max = fileInfoList.length; i < max; i++) {
                    FileInfo info = fileInfoList[i];
                    if (!info.isCurrentDirectory() && !info.isParentDirectory() && info.isDirectory()) {
                        Pathname dir = convertToPathname(info);
                        FileInfo[] children = dir.getFileInfoList(recursive , needDateInfo);
                        list.addAll(Arrays.asList(children));
                    }
                }
            }
            return list.toArray(new FileInfo[0]);
        }
    
        // ワイルドカード指定
        List<FileInfo> list = new ArrayList<FileInfo>();
        // For a wildcard, the parent directory is listed and each child's absolute path is tested
        // against a pattern built from the full pathname, not from the base name alone.
        Pathname parent = getParentPathname();
    
        String[] pathList = fileManager.listNames(parent.getPathname());
        Pattern pattern = getPattern(getPathname());
    
        for (int i = 0, max = pathList.length; i < max; i++) {
            String absolutePath = getAbsolutePathOfChildFile(pathList[i], log);
            if (matches(pattern, absolutePath)) {
                list.add(new DSFileInfo(context, parent.getPathname(), pathList[i], fileManager.isDirectory(absolutePath), needDateInfo, log));
            }
        }

        // Without recursion the result is just the matches, in listing order.
        FileInfo[] fileInfoList = list.toArray(new FileInfo[list.size()]);
        
        if (!recursive) {
            return fileInfoList;
        }

        // With recursion, the result is the matches followed by the recursive listing of every
        // matching directory except the dot entries.
        list = new ArrayList<FileInfo>();
        list.addAll(Arrays.asList(fileInfoList));
        for (int i = 0, max = fileInfoList.length; i < max; i++) {
            FileInfo info = fileInfoList[i];
            if (!info.isCurrentDirectory() && !info.isParentDirectory() && info.isDirectory()) {
                Pathname dir = convertToPathname(info);
                FileInfo[] children = dir.getFileInfoList(recursive, needDateInfo);
                list.addAll(Arrays.asList(children));
            }
        }
        return list.toArray(new FileInfo[list.size()]);
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.Pathname#getPathname(java.lang.String)
     */
    @Override
    Pathname getPathname(String path) throws Exception {
        // An absolute path is used as it is. A relative one is resolved against this path if it is
        // a directory, or else against its parent. For example, "b.txt" against a file whose base
        // directory is "/data/in" gives "/data/in" + PATH_SEPARATOR + "b.txt".
        if (isAbsolutePath(path)) {
            return new LocalPathname(context, path);
        }

        Pathname dir = isDirectory() ? this : getParentPathname();
        String parent = dir.getPathname();

        String target = (parent.endsWith("/")) ? parent + path : parent + PATH_SEPARATOR + path;

        return new LocalPathname(context, target);
    }

    void deleteFile()  throws Exception {
        fileManager.rm(getPathname());
    }
}
