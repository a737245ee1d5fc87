/*
 * Implements FTPClient over an edtFTPj ProFTPClientInterface, leaving the login sequence and MDTM
 * support to subclasses. login sets the logged-in flag only after doLogin returns, and logout and
 * checkAvailability consult that flag. Directory listings change into a base directory, fetch
 * detailed entries and convert them to RemoteFileInfo objects, treating listing errors either as
 * empty results or as encoding failures; the recursive variant appends each subdirectory's listing
 * after the top-level entries. Remaining members forward commands to the wrapped client, which
 * resetClient can replace at any time.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.DataType;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.modules.adapter.ftp.RemoteFileListParseException;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPFile;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.pro.ProFTPClientInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public abstract class AbstractFTPClient implements FTPClient {
	private static final String CURRENT_DIRECTORY = ".";
	private static final String PARENT_DIRECTORY = "..";
	private static final String EPOCH_TIME_STRING = "19710101000000";

	private ProFTPClientInterface client;
	private final String user;
	private final String password;
	protected final LoggingContext log;
	private boolean isLoggedIn = false;

	protected AbstractFTPClient(ProFTPClientInterface client, String username, String password, LoggingContext log) {
		this.client = client;
		this.log = log;
		this.user = username;
		this.password = password;
	}

	protected abstract void doLogin() throws Exception;
	protected abstract boolean supportsMDTM();

	protected ProFTPClientInterface getClient() {
		return client;
	}

	/**
	 * Every later call, including getPortNumber and getRemoteHost, goes to the replacement; the
	 * logged-in flag is left unchanged.
	 */
	protected void resetClient(ProFTPClientInterface client) throws Exception {
		this.client = client;
	}

	@Override
	public int getPortNumber() {
		return client.getRemotePort();
	}

	@Override
	public String getUserName() {
		return user;
	}

	protected String getPassword() {
		return password;
	}

	@Override
	public boolean isLoggedIn() {
		return isLoggedIn;
	}

	@Override
	public void login() throws Exception {
		// Any exception from doLogin propagates, leaving isLoggedIn false; the socket catches
		// rethrow the same exception.
		try {
			doLogin();
			isLoggedIn = true;
		} catch(SocketException se) {
			throw se;
		} catch(SocketTimeoutException ste) {
			throw ste;
		}
	}
	@Override
	public void logout() throws Exception {
		// quit is sent only while the flag is set, so calling logout twice, or before login, does
		// nothing.
		if(isLoggedIn()) {
			client.quit();
			isLoggedIn = false;
		}
	}

	FileInfo[] getFileInfoList(String remotePathName) throws Exception {
		final RemotePathname rp = new RemotePathname(this, remotePathName, log);
		FTPFile[] ftpfiles = null;
		String baseDirectory = null;
		// LIST
		if(rp.isDirectory()) {
			try {
				// == Wildcard not available. == //
				baseDirectory = rp.getPathname();
				client.chdir(baseDirectory);
				ftpfiles = client.dirDetails("");
			}
			catch(ParseException e) {
				throw new RemoteFileListParseException(Messages.getString("AbstractFTPClient.error.unmatched.encoding.failed"), e); //$NON-NLS-1$
			}
			catch(ArrayIndexOutOfBoundsException e) {
				throw new RemoteFileListParseException(Messages.getString("AbstractFTPClient.error.unmatched.encoding.failed"), e); //$NON-NLS-1$
			}
			catch(FTPException e) {
				log.warn(String.format(Messages.getString("AbstractFTPClient.error.command"), baseDirectory), e); //$NON-NLS-1$
				ftpfiles = new FTPFile[0];
			}
			catch(IOException e) {
				log.warn(String.format(Messages.getString("AbstractFTPClient.error.io"), baseDirectory), e); //$NON-NLS-1$
				ftpfiles = new FTPFile[0];
			}
		}
		else {
			try {
				// Wildcard '*.*'
				baseDirectory = rp.getBaseDirectory();
				client.chdir(baseDirectory);
				ftpfiles = client.dirDetails(rp.getBaseName());
			}
			catch(FTPException e) {
				log.warn(String.format(Messages.getString("AbstractFTPClient.error.command"), baseDirectory), e); //$NON-NLS-1$
				ftpfiles = new FTPFile[0];
			}
			catch(ParseException e) {
				//   - case wildcard asterisk: Failed to parse line 'apache-tomcat-8.5.11:' at position 17
				String errorMessage = e.getMessage();
				if ( errorMessage == null ) {
					throw e;
				}
				// A parse error on a line consisting of the base name followed by a colon is
				// treated as an empty match; a field-count error is reported as an encoding
				// problem, and any other parse error is rethrown.
				if ( errorMessage.startsWith("Failed to parse line '" + rp.getBaseName() + ":") ) {
					ftpfiles = new FTPFile[0];
				} else if ( errorMessage.contains("expected minimum 8 fields but found") ) {
					throw new RemoteFileListParseException(Messages.getString("AbstractFTPClient.error.unmatched.encoding.failed"), e); //$NON-NLS-1$
				} else {
					throw e;
				}
			}
			catch(ArrayIndexOutOfBoundsException e) {
				throw new RemoteFileListParseException(Messages.getString("AbstractFTPClient.error.unmatched.encoding.failed"), e); //$NON-NLS-1$
			}
			catch(IOException e) {
				log.warn(String.format(Messages.getString("AbstractFTPClient.error.io"), baseDirectory), e); //$NON-NLS-1$
				ftpfiles = new FTPFile[0];
			}
		}
		// Both branches assign baseDirectory before any call that can fail, so it is non-null here
		// unless getPathname or getBaseDirectory returned null.
		return convertToFileInfo(ftpfiles, baseDirectory);
	}
	private FileInfo[] convertToFileInfo(FTPFile[] ftpfiles, String baseDirectory) throws Exception {
		final List<FileInfo> fileinfos = new ArrayList<FileInfo>();
		// A trailing slash is added so the prefix test below matches only whole directory names.
		if(! baseDirectory.endsWith("/")) {
			baseDirectory = baseDirectory + "/";
		}
		for(FTPFile file: ftpfiles) {
			if(log.isDebugEnabled()) {
				log.debug(file.getRaw());
			}
			String name = file.getName();
			// Absolute names are kept only under the base directory. For base "/data",
			// "/data/a.txt" is kept and shortened to "a.txt", "/other/b" is dropped, and a
			// relative "sub/c.txt" is kept as "c.txt".
			if(name != null && ! CURRENT_DIRECTORY.equals(name) && ! PARENT_DIRECTORY.equals(name) && (!name.startsWith("/") || name.startsWith(baseDirectory))) {
				if(name.lastIndexOf("/") > -1) {
					name = name.substring(name.lastIndexOf("/") + 1);
				}
				final RemoteFileInfo fileinfo = RemoteFileInfo.getInstance(file, baseDirectory, name, log);
				fileinfos.add(fileinfo);
			}
		}
		return fileinfos.toArray(new FileInfo[0]);
	}

	FileInfo[] getFileInfoList(String remotePathName, boolean recursive) throws Exception {
		List<FileInfo> files = new ArrayList<FileInfo>();
		List<FileInfo> basefiles = Arrays.asList(getFileInfoList(remotePathName));
		files.addAll(basefiles);
		// Only the top-level listing is iterated here; deeper levels come from the recursive call,
		// which always passes true. Results list all base entries first, then each directory's
		// subtree in listing order.
		for(FileInfo file: basefiles) {
			if(file.isDirectory() && recursive) {
				// 中断チェック
				DataProcessingUtil.checkInterrupted();
				List<FileInfo> childs = Arrays.asList(getFileInfoList(file.getAbsolutePath(), true));
				files.addAll(childs);
			}
		}
		return files.toArray(new FileInfo[0]);
	}

	public Date modtime(String path) throws Exception {
		// Servers without MDTM get a fixed date parsed from EPOCH_TIME_STRING in the default time
		// zone; null is returned if that parse fails.
		if(supportsMDTM()) {
			return client.modtime(path);
		}
		else {
			log.debug(() -> "Using 19710101000000, because this FTP server doesn't support MDTM command.");
			final SimpleDateFormat remoteFormatter = new SimpleDateFormat("yyyyMMddhhmmss");
			Date epochDate = null;
			try {
				epochDate = remoteFormatter.parse(EPOCH_TIME_STRING);
			}
			catch(ParseException e) {
				// ignore, this is fine.
			}
			return epochDate;
		}
	}

	@Override
	public boolean checkAvailability() {
		// Availability is reported only for a logged-in client; a failed cwd probe falls back to
		// keepAlive, and false is returned only when both fail.
		if( ! isLoggedIn()) return false;
		try {
			// changing to the current directory serves as a harmless no-op command
			cwd(CURRENT_DIRECTORY);
		}
		catch(Exception e) {
			log.debug(() -> String.format(Messages.getString("AbstractFTPClient.error.command"), CURRENT_DIRECTORY), e); //$NON-NLS-1$
			try {
				client.keepAlive();
			}
			catch(Exception e1) {
				log.warn(() -> String.format(Messages.getString("AbstractFTPClient.error.command"), CURRENT_DIRECTORY), e1); //$NON-NLS-1$
				return false;
			}
		}
		return true;
	}

	@Override
	public void cwd(String dirname) throws Exception {
		client.chdir(dirname);
	}

	@Override
	public void dele(String remotePathname) throws Exception {
		try {
			// Changing to the root first makes a relative pathname resolve from "/"; if the change
			// fails it is only debug-logged and the delete runs from the current directory.
			cwd("/");
		}
		catch(Exception e) {
			log.debug(() -> String.format(Messages.getString("AbstractFTPClient.error.command"), "/"), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		client.delete(remotePathname);
	}

	@Override
	public void rmdir(String dirName) throws Exception {
		client.rmdir(dirName);
	}

	@Override
	public void rename(String remotePathFrom, String remotePathTo)
			throws Exception {
		try {
			// Same root-first step as dele, so relative source and target paths are resolved from
			// "/" when the change succeeds.
			cwd("/");
		}
		catch(Exception e) {
			log.debug(() -> String.format(Messages.getString("AbstractFTPClient.error.command"), "/"), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		client.rename(remotePathFrom, remotePathTo);
	}

	@Override
	public String getRemoteHost() {
		return client.getRemoteHost();
	}

	@Override
	public void setTimeout(int timeout) throws Exception {
		client.setTimeout(timeout);
	}

	// ------------------------------------------------------------
	// methods from ProFTPClientInterface

	public void chdir(String targetDir) throws Exception {
		client.chdir(targetDir);
	}

	public void cdup() throws Exception {
		client.cdup();
	}

	@Override
	public void mkdir(String targetDir) throws Exception {
		client.mkdir(targetDir);
	}

	private FTPTransferType convertDataType(DataType dt) throws Exception {
		// Only ASCII and BINARY are accepted; null also fails this test and gets
		// IllegalArgumentException before equals is reached.
		if(dt != DataType.ASCII && dt != DataType.BINARY) {
			throw new IllegalArgumentException("dt is illegal");
		}
		if(dt.equals(DataType.ASCII)) {
			return FTPTransferType.ASCII;
		}
		return FTPTransferType.BINARY;
	}
	public void setType(DataType dt) throws Exception {
		client.setType(convertDataType(dt));
	}
	public void put(InputStream is, String pathname, boolean append)
			throws Exception {
		client.put(is, pathname, append);
	}

	public void get(OutputStream os, String targetPath) throws Exception {
		client.get(os, targetPath);
	}
}
