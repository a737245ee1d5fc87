package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfoFormatException;

/**
 * Reads the lines of a LIST reply: UNIX "ls -l" lines, or IIS (MS-DOS style) lines that begin
 * with a date such as "01-31-24". Header lines of a recursive listing ("./sub:") change the
 * directory of the lines that follow.
 */
class FileInfoParser extends FileInfoFormat {

	FileInfoParser(FTPClientCompat client, boolean needDateInfo) {
		super(client, needDateInfo);
	}

	protected char getPathSeparatorChar() {
		return '/';
	}

	protected String getDirectoryInfoSeparator() {
		return ":";
	}

	protected CompatFileInfo createFileInfo(FTPClientCompat client, String parentPath, String line,
			boolean needDateInfo, LoggingContext log) throws FileInfoFormatException {
		if (line.matches("^\\d{2}-\\d{2}-\\d{2,4}\\s.*")) {
			return new IISFileInfo(client, parentPath, line, needDateInfo, log);
		}
		return new UnixFileInfo(client, parentPath, line, needDateInfo, log);
	}

	/** "./sub/dir" becomes "sub/dir". */
	protected String toCanonicalPath(String path) {
		String p = path.startsWith("./") ? path.substring(2) : path;
		return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}

	protected String getCurrentWorkingDirectory(String line) {
		return line.endsWith(getDirectoryInfoSeparator()) ? line.substring(0, line.length() - 1) : line;
	}
}
