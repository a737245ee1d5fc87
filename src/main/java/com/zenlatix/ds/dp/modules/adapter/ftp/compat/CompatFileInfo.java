package com.zenlatix.ds.dp.modules.adapter.ftp.compat;

/**
 * One entry of a listing read by the compatibility client (or of the DataSpider file system).
 */
interface CompatFileInfo {

	String getAbsolutePath();

	String getParentPath();

	String getName();

	/** Modification time as yyyyMMddHHmmss, or null when unknown. */
	String getDate() throws Exception;

	String getDate(boolean needDateInfo);

	long getSize();

	String getPermission();

	int getType();

	String getOwner();

	String getGroup();

	boolean isDirectory();

	boolean isCurrentDirectory();

	boolean isParentDirectory();

	boolean isSupportFileType();
}
