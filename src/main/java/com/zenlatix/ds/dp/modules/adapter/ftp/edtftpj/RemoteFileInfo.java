/*
 * Wraps one edtFTPj FTPFile listing entry together with the directory and name it was listed
 * under, and answers the FileInfo queries for remote entries. Size, permissions, owner, group,
 * type and the directory flag are read from the wrapped FTPFile, while path and name come from the
 * stored strings. Instances come from getInstance, and the file-type support flag starts as true
 * until setIsSupportFileType changes it.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.enterprisedt.net.ftp.FTPFile;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * FTPサーバー上のファイル情報クラス。
 *
 */
public class RemoteFileInfo implements FileInfo {

    static final String PATH_SEPARATOR = "/"; 
    /**
     * Each instance has its own formatter, which writes year down to second as a 14-digit string
     * with no separators.
     */
    private final SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private final FTPFile file;
    private final String baseDirectory;
    private final String name;
    private final LoggingContext log;
    /**
     * ファイルタイプを指定する for LIST command.
     */
    private boolean isSupportFileType = true; 

    private RemoteFileInfo(FTPFile file, String baseDirectory, String name, LoggingContext log) {
        this.file = file;
        this.baseDirectory = baseDirectory;
        this.name = name;
        this.log = log;
    }
    
    /**
     * Static factory that stores the arguments as given, with no checks.
     */
    static RemoteFileInfo getInstance(FTPFile file, String baseDirectory, String name, LoggingContext log) {
        return new RemoteFileInfo(file, baseDirectory, name, log);
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo#getAbsolutePath()
     */
    @Override
    public String getAbsolutePath() {
        // Plain concatenation, so baseDirectory must end with the separator: "/pub/" plus "a.txt"
        // gives "/pub/a.txt", but "/pub" would give "/puba.txt".
        return baseDirectory + name;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo#getDate()
     */
    @Override
    public String getDate() throws Exception {
        // Directories and entries without a modification date give null instead of a formatted
        // string.
        if ((file.lastModified() == null) || file.isDir()) return null;
        try {   
            Date date = file.lastModified();
            return outputFormat.format(date);
        } catch(Exception e) {
            // A formatting failure is logged as a warning when a log is present, and null is
            // returned instead of an exception.
            if (log != null) log.fwarn(e.toString());
            return null;
        }
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo#getParentPath()
     */
    @Override
    public String getParentPath() {
        return baseDirectory;
    }
    
    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo#getPermission()
     */
    @Override
    public String getPermission() {
        return file.getPermissions();
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo#getSize()
     */
    @Override
    public long getSize() {
        return file.size();
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo#isCurrentDirectory()
     */
    @Override
    public boolean isCurrentDirectory() {
        // Checks the stored listing name rather than the FTPFile, so only the exact name "."
        // counts as the current directory.
        String name = getName();
        if (name != null && name.equals(".")) return true;
        return false;
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo#isDirectory()
     */
    @Override
    public boolean isDirectory() {
        return file.isDir();
    }

    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo#isParentDirectory()
     */
    @Override
    public boolean isParentDirectory() {
        // Only the exact stored name ".." counts as the parent directory, and a null name gives
        // false.
        String name = getName();
        if (name != null && name.equals("..")) return true;
        return false;
    }
    
    /* (非 Javadoc)
     * @see com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo#isSupportFileType()
     */
    @Override
    public boolean isSupportFileType() {
        return isSupportFileType;
    }
    
    /**
     * ファイルタイプを指定する for LIST command.
     * @param isSupportFileType true 対応している false 未対応
     */
    protected void setIsSupportFileType(boolean isSupportFileType) {
        this.isSupportFileType = isSupportFileType;
    }

	@Override
	public String getGroup() {
		return file.getGroup();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getOwner() {
		return file.getOwner();
	}

	@Override
	public int getType() {
		return file.getType();
	}

	public void setDate(Date date) throws Exception{
		// Passes the date to FTPFileDates.setLastModified on the same wrapped FTPFile that getDate
		// reads.
		com.enterprisedt.net.ftp.FTPFileDates.setLastModified(file, date);
	}

}
