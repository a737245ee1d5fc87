/*
 * Parses one line of an IIS-style directory listing, whose columns are a date, a time, a size or
 * "<DIR>", and a name that may contain spaces. Only the size, the name and the directory flag are
 * kept. The Unix-style fields answer with fixed placeholders: null, -1 or false.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfoFormatException;

import java.util.StringTokenizer;

/**
 * IIS のリスティング情報のパース
 */
class IISFileInfo extends FTPFileInfo {
    private long size;
    private String name;
    private boolean isDirectory;

    /**
     * コンストラクタ
     * @param client
     * @param parentPath
     * @param line
     * @param needDateInfo
     * @param log
     * @throws FileInfoFormatException 
     */
    IISFileInfo(FTPClientCompat client, String parentPath, String line,
        boolean needDateInfo, LoggingContext log)
        throws FileInfoFormatException {
        super(client, parentPath, line, needDateInfo, log);
    }

    /**
     * カレントかフラグ
     */
    public boolean isCurrentDirectory() {
        return false;
    }

    /**
     * 親ディレクトリフラグ
     */
    public boolean isParentDirectory() {
        return false;
    }

    /**
     * ディレクトリフラグ
     */
    public boolean isDirectory() {
        return isDirectory;
    }

    /**
     * パーミッション
     */
    public String getPermission() {
        return null;
    }

    /**
     * ファイルタイプ
     */
    public int getType() {
        return -1;
    }

    /**
     * オーナー
     */
    public String getOwner() {
        return null;
    }

    /**
     * グループ
     */
    public String getGroup() {
        return null;
    }

    /**
     * ファイルサイズ
     */
    public long getSize() {
        // Directories report -1 instead of a size, because their size column holds "<DIR>".
        return isDirectory() ? -1 : size;
    }

    /**
     * ファイルネーム
     */
    public String getName() {
        return name;
    }

    /**
     * パースの実行
     * @param line
     * @param log
     * @throws FileInfoFormatException 
     */
    protected void parse(String line, LoggingContext log)
        throws FileInfoFormatException {
        // Lines with fewer than four tokens are rejected. Each token is found again in the
        // original line from index onward, so index ends just past the last consumed column. The
        // name is then cut from the raw line with its inner spaces kept: a line ending "<DIR>  My
        // Docs" gives the name "My Docs".
        StringTokenizer tokenizer = new StringTokenizer(line, " "); //$NON-NLS-1$
        int count = tokenizer.countTokens();
        if (count < 4) {
            throw new FileInfoFormatException(
                "column must be greater than 4. : " + line);//$NON-NLS-1$
        }
        int index = 0;
        StringBuilder datetimeBuf = new StringBuilder();
        if (tokenizer.hasMoreTokens()) {
            String mmddyy = tokenizer.nextToken().trim();
            datetimeBuf.append(mmddyy);
            index += mmddyy.length();
        }
        if (tokenizer.hasMoreTokens()) {
            String hhmma = tokenizer.nextToken().trim();
            datetimeBuf.append(hhmma);
            index = line.indexOf(hhmma, index);
            index += hhmma.length();
        }
        String sizeString = null;
        if (tokenizer.hasMoreTokens()) {
            sizeString = tokenizer.nextToken().trim();
            index = line.indexOf(sizeString, index);
            index += sizeString.length();
            // A non-numeric size is accepted only as the exact text "<DIR>", which marks a
            // directory and leaves size at 0; anything else, such as "1,024", fails the parse.
            try {
                this.size = Long.parseLong(sizeString);
            } catch (NumberFormatException nfe) {
                if (!"<DIR>".equals(sizeString)) {//$NON-NLS-1$
                    throw new FileInfoFormatException(
                        "could not parse size column : " + line);
                } else {
                    this.isDirectory = true;
                }
            }
        }
        if (tokenizer.hasMoreTokens()) {
            String nameStart = tokenizer.nextToken();
            // Everything from the fourth token to the end of the line becomes the name, including
            // any text after further spaces.
            this.name = line.substring(line.indexOf(nameStart, index));
        }
    }

    /**
     * Does nothing for this format.
     */
    @Override
    void setupDirectoryInfo() {
    }
}
