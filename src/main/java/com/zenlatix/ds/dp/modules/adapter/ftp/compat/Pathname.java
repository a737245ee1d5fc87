package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A path on the FTP server or on the DataSpider file system, with '/' as the separator. Only its
 * last name may hold the wildcards '*' and '?'.
 */
abstract class Pathname {

	static final char PATH_SEPARATOR = '/';

	private final String path;

	protected Pathname(String path) throws Exception {
		Assert.notNull(path, "path");
		this.path = path.length() > 1 && path.charAt(path.length() - 1) == PATH_SEPARATOR
				? path.substring(0, path.length() - 1) : path;
		if (hasWildcard() && FTPAdapterUtil.hasWildcard(getBaseDirectory())) {
			throw new IllegalArgumentException(Messages.getString("wild.card.invalid", path));
		}
	}

	String getPathname() {
		return path;
	}

	String getBaseName() {
		int i = path.lastIndexOf(PATH_SEPARATOR);
		return i != -1 ? path.substring(i + 1) : path;
	}

	/** The directory part, ending in '/'; "" for a bare name. */
	String getBaseDirectory() {
		int i = path.lastIndexOf(PATH_SEPARATOR);
		if (i < 0) {
			return "";
		}
		return path.substring(0, i + 1);
	}

	boolean hasWildcard() {
		return FTPAdapterUtil.hasWildcard(path);
	}

	/** true when this path is newer than the target, or the target does not exist. */
	boolean after(Pathname targetPath, LoggingContext log) throws Exception {
		Assert.notNull(targetPath, "targetPath");
		if (!targetPath.exists(log)) {
			return true;
		}
		return getLastModifiedDate(log).after(targetPath.getLastModifiedDate(log));
	}

	protected boolean isAbsolutePath(String path) {
		return path.startsWith("/");
	}

	/** The entries whose absolute path matches the pattern ('*' any text, '?' one character). */
	protected CompatFileInfo[] getFileInfoListWithPattern(CompatFileInfo[] list, String pattern) {
		StringBuilder mask = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			mask.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
		}
		Pattern p = Pattern.compile(mask.toString());
		List<CompatFileInfo> matches = new ArrayList<CompatFileInfo>();
		for (CompatFileInfo info : list) {
			if (!info.isCurrentDirectory() && !info.isParentDirectory() && p.matcher(info.getAbsolutePath()).matches()) {
				matches.add(info);
			}
		}
		return matches.toArray(new CompatFileInfo[0]);
	}

	/** Only a local path can be written; the FTP client writes a download into it. */
	OutputStream getOutputStream() throws Exception {
		throw new UnsupportedOperationException(path + " is not a local path");
	}

	InputStream getInputStream() throws Exception {
		throw new UnsupportedOperationException(path + " is not a local path");
	}

	abstract boolean isDirectory(LoggingContext log) throws Exception;

	abstract boolean exists(LoggingContext log) throws Exception;

	abstract boolean mkdir(boolean createParent, LoggingContext log);

	abstract Date getLastModifiedDate(LoggingContext log) throws Exception;

	abstract Pathname getParentPathname(LoggingContext log) throws Exception;

	abstract CompatFileInfo[] getFileInfoList(boolean recursive, boolean needDateInfo, LoggingContext log)
			throws Exception;

	abstract Pathname convertToPathname(CompatFileInfo info) throws Exception;

	abstract Pathname getPathname(String path, LoggingContext log) throws Exception;

	@Override
	public String toString() {
		return path;
	}
}
