/*
 * Holds one entry of a Unix-style ls listing: permission, a numeric count, owner, group, size and
 * name, plus directory flags. parse splits the line on spaces and needs at least nine tokens. It
 * keeps index, a character offset in the original line just past the last token read, so the name
 * can be cut from the raw line with its inner spaces intact. Entries whose permission starts with
 * D, l, b, c, p or s are marked unsupported and parsing stops early. setupDirectoryInfo then
 * derives the directory, "." and ".." flags from the parsed permission and name.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfoFormatException;

import java.util.StringTokenizer;

/**
 * ls コマンドを Unix 形式で出力するシステムのファイル情報です。<br>
 * @see CompatFileInfo
 * 
 *
 */
class UnixFileInfo extends FTPFileInfo {

	private String permission;

	/**
	 * Stays -1 for unsupported entries because parse returns before reading this token.
	 */
	private int type = -1;

	private String user;

	private String group;

	private long size;

	private String name;
	
    private boolean isCurrentDirectory;

    private boolean isParentDirectory;

    private boolean isDirectory;

	/**
	 * コンストラクタです。
	 */
	UnixFileInfo(FTPClientCompat client, String parentPath, String line,
			boolean needDateInfo, LoggingContext log) throws FileInfoFormatException {
		super(client, parentPath, line, needDateInfo, log);
	}

    @Override
    public boolean isCurrentDirectory() {
        return this.isCurrentDirectory;
    }

    @Override
    public boolean isParentDirectory() {
        return this.isParentDirectory;
    }
    
    @Override
    public boolean isDirectory() {
        return this.isDirectory;
    }

	@Override
	public String getPermission() {
		return this.permission;
	}

	@Override
	public int getType() {
		return this.type;
	}

	@Override
	public String getOwner() {
		return this.user;
	}
	
	@Override
	public String getGroup() {
		return this.group;
	}

	@Override
	public long getSize() {
		// Directories always report -1, whatever size the listing showed.
		return isDirectory() ? -1 : this.size;
	}

	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * 文字列をパースしてUnixシステムのファイルリスト情報を抽出します。<br>
	 * <br>
	 * トークンが9個未満の場合は例外となります。
	 * <br>
	 * 
	 * @param line
	 * @throws FileInfoFormatException
	 */
	@Override
	protected void parse(final String line, final LoggingContext log) throws FileInfoFormatException {
		// StringTokenizer treats runs of spaces as one separator, so column padding does not add
		// tokens.
		StringTokenizer tokenizer = new StringTokenizer(line, " ");
		if (tokenizer.countTokens() < 9) {
			throw new FileInfoFormatException(line);
		}
		int index = 0;
		if (tokenizer.hasMoreTokens()) {
			this.permission = tokenizer.nextToken().trim();
			index += this.permission.length();
		}
		if (!isSupportPermission(this.permission)) {
			setIsSupportFileType(false);
			log.debug("not support file info format.: " + line);
			return;
		}

		if (tokenizer.hasMoreTokens()) {
			String typeString = tokenizer.nextToken().trim();
			// Searching from index finds each token after the previous one, so equal values map to
			// the right place. In "drwxr-xr-x 2 root root 4096 Jan 1 12:00 my dir", the group
			// search starts after the first "root" and so finds the second.
			index = line.indexOf(typeString, index);
			index += typeString.length();
			try {
				this.type = Integer.parseInt(typeString);
			} catch (NumberFormatException nfe) {
				throw new FileInfoFormatException(line);
			}
		}
		if (tokenizer.hasMoreTokens()) {
			this.user = tokenizer.nextToken().trim();
			index = line.indexOf(this.user, index);
			index += this.user.length();
		}
		if (tokenizer.hasMoreTokens()) {
			this.group = tokenizer.nextToken().trim();
			index = line.indexOf(this.group, index);
			index += this.group.length();
		}
		if (tokenizer.hasMoreTokens()) {
			String sizeString = tokenizer.nextToken().trim();
			index = line.indexOf(sizeString, index);
			index += sizeString.length();
			try {
				this.size = Long.parseLong(sizeString);
			} catch (NumberFormatException nfe) {
				throw new FileInfoFormatException(line);
			}
		}
		// Month, day and time are appended with no separator. Their offsets still advance index so
		// the name search starts after the time.
		StringBuilder datetimeBuf = new StringBuilder();
		if (tokenizer.hasMoreTokens()) {
			String month = tokenizer.nextToken().trim();
			datetimeBuf.append(month);
			index = line.indexOf(month, index);
			index += month.length();
		}
		if (tokenizer.hasMoreTokens()) {
			String date = tokenizer.nextToken().trim();
			datetimeBuf.append(date);
			index = line.indexOf(date, index);
			index += date.length();
		}
		if (tokenizer.hasMoreTokens()) {
			String time = tokenizer.nextToken().trim();
			datetimeBuf.append(time);
			index = line.indexOf(time, index);
			index += time.length();
		}
		if (tokenizer.hasMoreTokens()) {
			// Only the first word of the name is tokenized. substring from where that word occurs
			// takes the rest of the line, so in the example above the name is "my dir".
			String nameStart = tokenizer.nextToken();
			this.name = line.substring(line.indexOf(nameStart, index));
		}
	}

	@Override
	protected void setupDirectoryInfo() {
		// A null permission leaves isDirectory false. A leading 'd' marks a directory.
		if (this.permission != null) {
            this.isDirectory = this.permission.startsWith("d");
        }
        String name = getName();
        if (name != null) {
            // The early returns mean at most one of the current-directory and parent-directory
            // flags is set. A null name leaves both false.
            this.isCurrentDirectory = name.equals(".");
            if (this.isCurrentDirectory) {
                return;
            }
            this.isParentDirectory = name.equals("..");
            if (this.isParentDirectory) {
                return;
            }
        }
	}

	/**
	 * 読み込み可能なUnixシステムの文字列かどうかを判別します。
	 * @param permission
	 * @return 読み込み可能ならtrue
	 */
	private boolean isSupportPermission(String permission) {
		// Only the first character is checked. Uppercase D, symlinks, block and character devices,
		// FIFOs and sockets are unsupported; anything else, such as '-' or 'd', is accepted.
		if (permission.startsWith("D")) {
			return false;
		}
		// シンボリックリンク判定
		else if (permission.startsWith("l")) {
			return false;
		}
		// ブロック指定装置判定
		else if (permission.startsWith("b")) {
			return false;
		}
		// キャラクタ指定装置判定
		else if (permission.startsWith("c")) {
			return false;
		}
		// FIFO判定
		else if (permission.startsWith("p")) {
			return false;
		}
		// ソケット判定
		else if (permission.startsWith("s")) {
			return false;
		}
		return true;
	}
}
