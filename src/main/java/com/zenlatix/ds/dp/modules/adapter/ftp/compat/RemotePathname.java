/*
 * Represents a path on the FTP server and answers questions about it by sending commands through
 * the compatibility client. It tests for a directory by changing into the path, finds existence
 * and listings by parsing LIST replies into CompatFileInfo entries, and reads timestamps with
 * MDTM. When a path has no directory part, listings resolve the current directory with pwd.
 * Because a successful isDirectory changes the server's working directory, later resolution of '.'
 * sees that change. Methods that derive new paths return fresh RemotePathname objects on the same
 * client.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPException;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A path on the FTP server, read and written through the compatibility client.
 */
class RemotePathname extends Pathname {

	private final FTPClientCompat client;

	RemotePathname(FTPClient client, String path) throws Exception {
		super(path);
		// The cast means the client passed in must be an FTPClientCompat; otherwise construction
		// fails with ClassCastException.
		this.client = (FTPClientCompat) client;
	}

	private boolean isRoot() {
		// Both the empty path and / count as the root, which is taken as a directory without
		// asking the server.
		return getPathname().isEmpty() || getPathname().equals("/");
	}

	boolean isDirectory(LoggingContext log) throws Exception {
		// A wildcard path is a pattern and never a directory, so callers go on to pattern
		// matching.
		if (hasWildcard()) {
			return false;
		}
		if (isRoot()) {
			return true;
		}
		try {
			// Success of cwd means a directory; any FTPException, for a file or for a missing
			// path, means not.
			client.cwd(getPathname());
			return true;
		} catch (FTPException e) {
			return false;
		}
	}

	boolean exists(LoggingContext log) throws Exception {
		if (isDirectory(log)) {
			return true;
		}
		// A file is found by listing its parent ('.' when there is no directory part) and
		// comparing base names exactly, with no wildcard matching.
		for (CompatFileInfo info : list(getBaseDirectory().isEmpty() ? "." : getBaseDirectory(), false, log)) {
			if (info.getName().equals(getBaseName())) {
				return true;
			}
		}
		return false;
	}

	/** The entries of a directory, parsed from its LIST reply. */
	private CompatFileInfo[] list(String dir, boolean needDateInfo, LoggingContext log) throws Exception {
		String[] lines;
		try {
			lines = client.list(new String[] { dir }, log);
		} catch (FTPException e) {
			// An error reply that FTPWorkaround judges ignorable is treated as an empty directory
			// instead of being thrown.
			if (FTPWorkaround.canIgnoreFTPExceptionForNLST(e, log)) {
				return new CompatFileInfo[0];
			}
			throw e;
		}
		// Entries get absolute paths built on the listed directory, or on the working directory
		// from pwd when '.' was listed.
		String parent = dir.equals(".") ? client.pwd(log) : dir;
		return client.getFileInfoParser(needDateInfo).parse(parent, lines, log);
	}

	/** Names below the base directory that match the mask, with one level of a matching directory. */
	String[] getRelatePathFileList(String relatePath, LoggingContext log) throws Exception {
		List<String> names = new ArrayList<String>();
		String dir = getBaseDirectory().isEmpty() ? "." : getBaseDirectory();
		CompatFileInfo[] entries = getFileInfoListWithPattern(list(dir, false, log),
				(dir.equals(".") ? client.pwd(log) + "/" : dir) + relatePath);
		for (CompatFileInfo info : entries) {
			names.add(info.getName());
			// A matched directory also adds its direct children as dir/child, skipping . and ..;
			// deeper levels are not listed.
			if (info.isDirectory()) {
				for (CompatFileInfo child : list(info.getAbsolutePath(), false, log)) {
					if (!child.isCurrentDirectory() && !child.isParentDirectory()) {
						names.add(info.getName() + '/' + child.getName());
					}
				}
			}
		}
		return names.toArray(new String[0]);
	}

	CompatFileInfo[] getFileInfoList(boolean recursive, boolean needDateInfo, LoggingContext log) throws Exception {
		CompatFileInfo[] found;
		// A directory lists its contents; any other path lists its parent and keeps the entries
		// that match the full path as a pattern, which covers single files and wildcards alike.
		if (isDirectory(log)) {
			found = list(getPathname(), needDateInfo, log);
		} else {
			String dir = getBaseDirectory().isEmpty() ? "." : getBaseDirectory();
			String base = dir.equals(".") ? client.pwd(log) + "/" : dir;
			found = getFileInfoListWithPattern(list(dir, needDateInfo, log), base + getBaseName());
		}
		List<CompatFileInfo> all = new ArrayList<CompatFileInfo>(Arrays.asList(found));
		// Each subdirectory found, except . and .., is descended into, and its entries are
		// appended after this level's, subtree by subtree.
		if (recursive) {
			for (CompatFileInfo info : found) {
				if (info.isDirectory() && !info.isCurrentDirectory() && !info.isParentDirectory()) {
					all.addAll(Arrays.asList(convertToPathname(info).getFileInfoList(true, needDateInfo, log)));
				}
			}
		}
		return all.toArray(new CompatFileInfo[0]);
	}

	/**
	 * With createParent, missing parents are created first by recursion up the path; any failure,
	 * including a server exception, returns false instead of propagating.
	 */
	boolean mkdir(boolean createParent, LoggingContext log) {
		try {
			if (createParent) {
				Pathname parent = getParentPathname(log);
				if (!parent.exists(log) && !parent.mkdir(true, log)) {
					return false;
				}
			}
			client.mkdir(getPathname());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	Date getLastModifiedDate(LoggingContext log) throws Exception {
		// The MDTM reply is read as a UTC timestamp in yyyyMMddHHmmss form after surrounding
		// whitespace is trimmed.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.parse(client.mdtm(getPathname(), log).trim());
	}

	Pathname getParentPathname(LoggingContext log) throws Exception {
		String dir = getBaseDirectory();
		// A path without a directory part has '.', the server's working directory, as its parent.
		return new RemotePathname(client, dir.isEmpty() ? "." : dir);
	}

	Pathname convertToPathname(CompatFileInfo info) throws Exception {
		return new RemotePathname(client, info.getAbsolutePath());
	}

	Pathname getPathname(String path, LoggingContext log) throws Exception {
		// Absolute paths are taken as given. Relative ones are resolved against this path when it
		// is a directory, otherwise against its parent, and joined with exactly one slash.
		if (isAbsolutePath(path)) {
			return new RemotePathname(client, path);
		}
		String parent = (isDirectory(log) ? this : getParentPathname(log)).getPathname();
		return new RemotePathname(client, parent.endsWith("/") ? parent + path : parent + '/' + path);
	}

	void get(OutputStream local, DataType dt, LoggingContext log) throws Exception {
		client.get(getPathname(), local, dt, log);
	}

	void get(Pathname local, DataType dt, LoggingContext log) throws Exception {
		client.get(getPathname(), local, dt, log);
	}

	void put(InputStream local, DataType dt, LoggingContext log) throws Exception {
		client.put(local, getPathname(), dt, log);
	}
}
