/*
 * Represents a path on the FTP server, answers questions about it (listing, existence, directory
 * test, modification time) and moves data by delegating to the shared AbstractFTPClient.
 * getFileInfoList handles a wildcard mask by listing the parent directory and filtering it, then
 * recursing into matched directories; configureDate then sets the date on every result.
 * isDirectory and both mkdir variants change the client's working directory, and the transfers set
 * its transfer type, so all callers share that connection state.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.enterprisedt.net.ftp.FTPException;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class RemotePathname extends Pathname {

	/**
	 * Cast from the FTPClient passed in, so the constructor throws ClassCastException for any
	 * client that is not an AbstractFTPClient.
	 */
	private final AbstractFTPClient client;

	RemotePathname(FTPClient client, String path, LoggingContext log) throws Exception {
		super(path, log);
		this.client = (AbstractFTPClient) client;
	}

	@Override
	FileInfo[] getFileInfoList(boolean recursive, boolean needDateInfo) throws Exception {

		// Without a wildcard the client lists the path itself, recursively if asked, and only the
		// dates are adjusted afterwards.
		if (!hasWildcard()) {
			FileInfo[] fileInfoList = client.getFileInfoList(getPathname(), recursive);
			configureDate(fileInfoList, needDateInfo);
			return fileInfoList;
		}

		String parentPathName = getParentPathname().getPathname();
		FileInfo[] parentFiles = client.getFileInfoList(parentPathName, false);
		String mask = getPathname();
		FileInfo[] fileInfoList = getFileInfoListWithPattern(parentFiles, mask);
		configureDate(fileInfoList, needDateInfo);

		if (!recursive) {
			return fileInfoList;
		}

		// A recursive wildcard listing keeps the matched entries and appends the recursive listing
		// of each matched directory. Each such listing is built through that directory's own
		// RemotePathname.
		ArrayList<FileInfo> list = new ArrayList<FileInfo>();
		list.addAll(Arrays.asList(fileInfoList));

		int max = fileInfoList.length;
		for (int i = 0; i < max; i++) {
			FileInfo info = fileInfoList[i];
			if (info.isDirectory()) {
				RemotePathname child = (RemotePathname) getPathname(info.getAbsolutePath());
				FileInfo[] childFileInfoList = child.getFileInfoList(true, needDateInfo);
				list.addAll(Arrays.asList(childFileInfoList));
			}
		}

		return list.toArray(new FileInfo[0]);
	}

	/**
	 * Directory entries, and every entry when dates are not wanted, get a null date. A file's date
	 * is replaced by one MDTM query per file only if the server supports MDTM; otherwise the
	 * listed date is kept. Each entry must be a RemoteFileInfo or the cast fails.
	 */
	private void configureDate(FileInfo[] fileInfoList, boolean needDateInfo) throws Exception {
		boolean supportsMDTM = client.supportsMDTM();
		for (FileInfo fileinfo : fileInfoList) {
			RemoteFileInfo remoteFileInfo = (RemoteFileInfo) fileinfo;
			if (!needDateInfo || remoteFileInfo.isDirectory()) {
				remoteFileInfo.setDate(null); // remove information
			} else if (supportsMDTM) {
				remoteFileInfo.setDate(client.modtime(remoteFileInfo.getAbsolutePath()));
			}
		}
	}

	boolean isRoot() {
		// Both the empty path and a lone slash count as the root.
		return getPathname().isEmpty() || getPathname().equals(String.valueOf('/'));
	}

	@Override
	boolean isDirectory() throws Exception {
		if (hasWildcard()) {
			return false;
		}
		// A successful chdir proves this is a directory, but it also leaves the client's working
		// directory at this path.
		try {
			client.chdir(getPathname());
		} catch (FTPException e) {
			// On reply code 3 the parent's listing decides: the root is always a directory, and
			// otherwise the matching entry's directory flag is returned. Any other failure, or no
			// matching entry, gives false.
			if (3 == e.getReplyCode()) {
				if (isRoot()) {
					return true;
				}
				FileInfo[] fileInfos = client.getFileInfoList(getParentPathname().getPathname(), false);
				for (FileInfo fileInfo : fileInfos) {
					if (equalsPath(fileInfo.getAbsolutePath())) {
						return fileInfo.isDirectory();
					}
				}
			}
			return false;
		}
		return true;
	}

	@Override
	boolean exists() throws Exception {
		try {
			// Lists the base directory and matches an entry either by absolute path or by a name
			// given in the form ./name.
			FileInfo[] files = client.getFileInfoList(getBaseDirectory(), false);
			for (FileInfo file : files) {
				String name = getBaseName();
				String nameWithCurrentDir = "./" + name;
				String filename = file.getName();
				if (filename != null) {
					if (equalsPath(file.getAbsolutePath())) {
						return true;
					}
					if (filename.startsWith("./") && filename.equals(nameWithCurrentDir)) {
						return true;
					}
				}
			}
			return false;
		} catch (FTPException ftpe) {
			// Exceptions that FTPWorkaround judges ignorable for a name listing are logged as
			// warnings and read as "does not exist"; all others propagate.
			if (FTPWorkaround.canIgnoreFTPExceptionForNLST(ftpe, log)) {
				log.fwarn(Messages.getString("ignore.error.msg", ftpe.getMessage()));
				return false;
			}
			// Re-throw all others
			throw ftpe;
		}
	}

	@Override
	Date getLastModifiedDate() throws Exception {
		// Asking a directory for its modification time throws IllegalStateException. A wildcard
		// path counts as not a directory and goes straight to MDTM.
		if (isDirectory()) {
			throw new IllegalStateException("path is directory");
		}
		return client.modtime(getPathname());
	}

	@Override
	boolean mkdir(boolean createParent, LoggingContext log) {
		try {
			if (exists()) {
				// ディレクトリが存在していたら、何もしない
				return false;
			}
			Pathname parent = getParentPathname();
			if (createParent) {
				if (parent.exists()) {
					// do nothing
				} else {
					parent.mkdir(createParent, log);
				}
			} else {
				if (parent.exists()) {
					// do nothing
				} else {
					// 作れないので、何もしない
					return false;
				}
			}
			client.chdir(parent.getPathname());
			client.mkdir(getBaseName());
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	@Override
	void mkdir() throws Exception {
		Pathname parent = getParentPathname();
		client.chdir(parent.getPathname());
		client.mkdir(getBaseName());
	}

	@Override
	Pathname getParentPathname() throws Exception {
		return new RemotePathname(client, getBaseDirectory(), log);
	}

	@Override
	Pathname getPathname(String path) throws Exception {
		// A relative path resolves against this path when it is a directory, and against its
		// parent otherwise. The slash check prevents a doubled separator, so /data or /data/ plus
		// x.csv both give /data/x.csv.
		if (isAbsolutePath(path)) {
			return new RemotePathname(client, path, log);
		}

		Pathname dir;
		if (isDirectory()) {
			dir = this;
		} else {
			dir = getParentPathname();
		}

		String parent = dir.getPathname();
		String target = (parent.endsWith("/")) ?
				parent + path :
				parent + '/' + path;
		return new RemotePathname(client, target, log);
	}

	@Override
	Pathname convertToPathname(FileInfo info) throws Exception {
		return new RemotePathname(client, info.getAbsolutePath(), log);
	}

	/**
	 * The transfer type is set on the shared client for each upload rather than taken from an
	 * earlier transfer.
	 */
	void put(InputStream is, DataType dt, boolean append) throws Exception {
		client.setType(dt);
		client.put(is, getPathname(), append);
	}

	private void get(OutputStream os, DataType dt, LoggingContext log) throws Exception {
		client.setType(dt);
		client.get(os, getPathname());
	}

	/**
	 * Downloads this remote path into the local file through its LocalPathOutputStream, which the
	 * finally block closes even when the transfer fails.
	 */
	void get(LocalPathname local, DataType dt) throws Exception {
		client.setType(dt);
		LocalPathOutputStream localOut = null;
		try {
			localOut = local.getLocalPathOutputStream();
			get(localOut, dt, log);
			if (!localOut.isWritingStarted()) {
				// 書き込みが始まっていなければ、強制的に空のbyte配列を書き込む
				localOut.write(new byte[0]);
			}
		} finally {
			if (localOut != null)
				localOut.close();
		}
	}

}
