package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * One entry of a file listing, on the FTP server or on the DataSpider file system.
 */
public interface FileInfo {

	String getAbsolutePath();

	String getParentPath();

	String getName();

	/** Modification time as yyyyMMddHHmmss, or null when unknown. */
	String getDate() throws Exception;

	long getSize() throws Exception;

	String getPermission();

	int getType();

	String getOwner();

	String getGroup();

	boolean isDirectory();

	boolean isCurrentDirectory();

	boolean isParentDirectory();

	boolean isSupportFileType();
}
