/*
 * Describes a single local file or directory for FTP transfers, identified by a parent path and a
 * name and backed by the FileManager obtained from the OperationContext. Name, parent path and the
 * directory flag are fixed at construction, along with whether the name is "." or "..". Size and
 * modification date are fetched from FileManager on every call, and failures are logged and
 * returned as -1 or null instead of thrown.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfoFormatException;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.text.SimpleDateFormat;
import java.util.Date;

class DSFileInfo implements FileInfo {
	private final String parentPath;
	private final String name;
	private final boolean isDirectory;
	private final OperationContext ctx;
	private LoggingContext log;
	/**
	 * Held per instance and uses a 24-hour pattern, so dates look like yyyyMMddHHmmss.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
	private boolean needDate;

	/**
	 * permission, user and group are never assigned in this class, so their getters return null;
	 * type is always -1.
	 */
	private String permission;
	private final int type = -1;
	private String user;
	private String group;

	private boolean isCurrentDirectory;
	private boolean isParentDirectory;
	private final boolean isSupportFileType = true;

	DSFileInfo(OperationContext ctx, String parentPath, String name, boolean isDirectory, boolean needDate, LoggingContext log) throws FileInfoFormatException {
		Assert.notNull(ctx, "ctx");
		Assert.notNull(parentPath, "parentPath");
		Assert.notNull(name, "name");
		this.ctx = ctx;
		this.parentPath = parentPath;
		this.name = name;
		this.isDirectory = isDirectory;
		this.needDate = needDate;
		this.log = log;
		if(name.equals(".")) { // TODO make constants.
			isCurrentDirectory = true;
		}
		else if(name.equals("..")) {
			isParentDirectory = true;
		}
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
		return isDirectory;
	}

	@Override
	public boolean isSupportFileType() {
		return this.isSupportFileType;
	}

	@Override
	public String getPermission() {
		return permission;
	}
	@Override
	public int getType() {
		return type;
	}
	@Override
	public String getOwner() {
		return user;
	}
	@Override
	public String getGroup() {
		return group;
	}

	/**
	 * Looks the file up again on every call; any failure, such as a missing file, yields -1.
	 */
	@Override
	public long getSize() {
		try {
			FileManager manager = ctx.getProxy(FileManager.class);
			return manager.getFileFor(getAbsolutePath()).getSize();
		} catch (Exception e) {
			log.fwarn(() -> "Could not get local file size.", e);
			return -1;
		}
	}

	@Override
	public String getDate() {
		// A date is produced only when needDate is set and the entry is not a directory; null
		// otherwise, or when FileManager fails.
		if ( ! needDate) {
			return null;
		}
		if(isDirectory) {
			return null;
		}
		try {
			FileManager manager = ctx.getProxy(FileManager.class);
			long time = manager.getLastModified(getAbsolutePath());
			Date date = new Date(time);
			return format.format(date);
		} catch (Exception e) {
			log.fwarn(() -> "Could not get local file modified date.", e);
			return null;
		}
	}

	/**
	 * Overwrites needDate for all later getDate() calls, not only this one.
	 */
	public String getDate(final boolean needDataInfo) {
		this.needDate = needDataInfo;
		return getDate();
	}

	@Override
	public String getName() {
		return name;
	}
	@Override
	public String getParentPath() {
		return parentPath;
	}
	@Override
	public String getAbsolutePath() {
		final String parent = getParentPath();
		// Joins with exactly one slash: parent "/tmp/" or "/tmp" with name "a" both give "/tmp/a".
		return parent.endsWith("/") ? parent + getName() : parent + '/' + getName();
	}

	@Override
	public final String toString() {
		final StringBuilder buf = new StringBuilder();
		buf.append(" [isCurrentDirectory: ").append(this.isCurrentDirectory()).append("]\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buf.append(" [isParentDirectory: ").append(this.isParentDirectory()).append("]\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buf.append(" [isDirectory: ").append(this.isDirectory()).append("]\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buf.append(" [parent: ").append(this.getParentPath()).append("]\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buf.append(" [permission: ").append(this.getPermission()).append("]\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buf.append(" [type: ").append(this.getType()).append("]\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buf.append(" [owner: ").append(this.getOwner()).append("]\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buf.append(" [group: ").append(this.getGroup()).append("]\n"); //$NON-NLS-1$ //$NON-NLS-2$
		// Size and date here call FileManager, so toString touches the file system and can log
		// warnings.
		buf.append(" [size: ").append(this.getSize()).append("]\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buf.append(" [date: ").append(this.getDate()).append("]\n"); //$NON-NLS-1$ //$NON-NLS-2$
		buf.append(" [name: ").append(this.getName()).append("]\n"); //$NON-NLS-1$ //$NON-NLS-2$
		return buf.toString();
	}

}
