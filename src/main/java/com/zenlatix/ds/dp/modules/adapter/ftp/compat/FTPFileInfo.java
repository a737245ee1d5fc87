/*
 * Describes one entry of a remote FTP directory listing. Subclasses fill in the entry's fields
 * from one listing line, and this base adds the parent path, the joined absolute path, a formatted
 * modification time and a diagnostic dump. The constructor stores the client, parent path and date
 * flag, then calls parse and then setupDirectoryInfo, so both run before any subclass constructor
 * body or field initializer. getDate asks the server for the time by MDTM on demand instead of
 * reading it from the listing, and getDate(boolean) changes the flag for every later call on the
 * same object.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfoFormatException;
import com.zenlatix.ds.dp.modules.adapter.ftp.MDTMNotSupportException;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ファイル情報
 * 
 */
abstract class FTPFileInfo implements CompatFileInfo {

    /**
     * Each instance has its own formatters because SimpleDateFormat keeps mutable state.
     * inputFormat expects the MDTM digits followed by a zone name, and outputFormat writes the
     * same digit layout with no zone.
     */
    private final SimpleDateFormat outputFormat = new SimpleDateFormat(
        "yyyyMMddHHmmss"); //$NON-NLS-1$

    private final SimpleDateFormat inputFormat = new SimpleDateFormat(
        "yyyyMMddHHmmssz"); //$NON-NLS-1$
    private final FTPClientCompat client;
    private final String parentPath;
    private final LoggingContext log;
    private boolean needDateInfo;
    private boolean isSupportFileType = true;

    /**
     * 
     * @param client FTPクライアント
     * @param parentPath 親ディレクトリパス
     * @param line ファイル情報
     * @param needDateInfo 日付の取得
     * @param log
     * @throws FileInfoFormatException 
     */
    protected FTPFileInfo(FTPClientCompat client, String parentPath,
        String line, boolean needDateInfo, LoggingContext log)
        throws FileInfoFormatException {
        Assert.notNull(client, "client"); //$NON-NLS-1$
        Assert.notNull(parentPath, "parentPath"); //$NON-NLS-1$
        Assert.notNull(line, "line"); //$NON-NLS-1$
        this.client = client;
        this.parentPath = parentPath;
        this.needDateInfo = needDateInfo;
        this.log = log;
        // Subclass fields assigned in parse must not have their own initializers, because those
        // run after this super call returns and would overwrite the parsed values.
        parse(line, log);
        setupDirectoryInfo();
    }

    /**
     * Calls getDate, so with the date flag set it sends an MDTM request to the server and can
     * throw MDTMNotSupportException.
     */
    public final String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(" [isCurrentDirectory: ").append(isCurrentDirectory()).//$NON-NLS-1$
            append("]\n");//$NON-NLS-1$
        buf.append(" [isParentDirectory: ").append(isParentDirectory()).//$NON-NLS-1$
            append("]\n"); //$NON-NLS-1$
        buf.append(" [isDirectory: ").append(isDirectory()).append("]\n");//$NON-NLS-1$ //$NON-NLS-2$
        buf.append(" [parent: ").append(getParentPath()).//$NON-NLS-1$
            append("]\n"); //$NON-NLS-1$
        buf.append(" [permission: ").append(getPermission()).//$NON-NLS-1$
            append("]\n");//$NON-NLS-1$
        buf.append(" [type: ").append(getType()).//$NON-NLS-1$
            append("]\n");//$NON-NLS-1$
        buf.append(" [owner: ").append(getOwner()).//$NON-NLS-1$
            append("]\n"); //$NON-NLS-1$
        buf.append(" [group: ").append(getGroup()).//$NON-NLS-1$
            append("]\n");//$NON-NLS-1$
        buf.append(" [size: ").append(getSize()).//$NON-NLS-1$
            append("]\n"); //$NON-NLS-1$
        buf.append(" [date: ").append(getDate()).//$NON-NLS-1$
            append("]\n");//$NON-NLS-1$
        buf.append(" [name: ").append(getName()).//$NON-NLS-1$
            append("]\n");//$NON-NLS-1$
        return buf.toString();
    }

    /**
     * Configure this object.
     * @param line 解析を行うファイル情報
     * @param log
     * @throws FileInfoFormatException 
     */
    abstract void parse(String line, LoggingContext log)
        throws FileInfoFormatException;

    /**
     * Setup directory information.
     */
    abstract void setupDirectoryInfo();

    /**
     * parent pathの取得
     */
    public final String getParentPath() {
        return this.parentPath;
    }

    /**
     * 絶対パスの取得
     */
    public final String getAbsolutePath() {
        String parent = getParentPath();
        // Joins with one slash when the parent does not already end in one: parent "/pub" and name
        // "a.txt" give "/pub/a.txt", and parent "/pub/" gives the same.
        return parent.endsWith("/") ? parent + getName() : parent + '/' //$NON-NLS-1$
            + getName();
    }

    /**
     * ファイルタイプのサポート
     */
    public boolean isSupportFileType() {
        return this.isSupportFileType;
    }

    public String getDate() throws MDTMNotSupportException {
        // The MDTM support check comes first, so even a directory entry throws when dates are
        // requested from a server without MDTM.
        if (!client.supportsMDTM() && needDateInfo) {
            throw new MDTMNotSupportException();
        }

        if (!needDateInfo || isDirectory()) {
            return null;
        } else {
            try {
                String mdtm = client.mdtm(getAbsolutePath(), log);
                // Appending "GMT" makes the server's reply parse as UTC, and the result is
                // reformatted in the JVM default time zone. A failed server call, parse or format
                // is logged as a warning and yields null.
                Date date = this.inputFormat.parse(mdtm + "GMT",
                    new ParsePosition(0));
                return this.outputFormat.format(date);
            } catch (Exception e) {
                log.fwarn(e.toString());
                return null;
            }
        }
    }

    /**
     * 日時の取得
     * 
     * @param needDateInfo 日時の取得
     * @return ファイルの日時
     */
    public String getDate(boolean needDateInfo) {
        this.needDateInfo = needDateInfo;
        return getDate();
    }

    protected void setIsSupportFileType(boolean isSupportFileType) {
        this.isSupportFileType = isSupportFileType;
    }
}
