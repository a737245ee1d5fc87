package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.DataSpiderFileSystem;
import com.zenlatix.ds.common.io.FileIsNotLocalFileException;
import com.zenlatix.ds.common.io.FileOperation;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.io.MountParam;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.sql.SQLException;

/**
 * Extends FileOperation, so the manager itself serves as a file operation as well as handling
 * mounts.
 */
public interface FileManager extends FileOperation {

	/**
	 * Gets local file operation which valid under server local file system.
	 * Note: This file operation as root can invoke even if invoker's account is not root. 
	 */
	public FileOperation getServerLocalFileOperation() throws GeneralSecurityException, IOException;
	
	/**
	 * Get server local file from DSFile.
	 * Note: This method looks for given file in server local file system. 
	 * @return File instance got converted from DSFile instance
	 */
	public File getServerLocalFileFor(DSFile dsFile) throws GeneralSecurityException, IOException, FileIsNotLocalFileException;
	
	public MountInfo[] getMountInfo() throws GeneralSecurityException, IOException, SQLException;	
	
	public void mount(String rootPath, MountParam param) throws GeneralSecurityException, IOException, SQLException;
	/**
	 * Takes a DataSpiderFileSystem directly instead of the MountParam that mount takes.
	 */
	public void sysmount(String rootPath, DataSpiderFileSystem param) throws GeneralSecurityException, IOException, SQLException;
	public void unmount(String rootPath) throws GeneralSecurityException, IOException, SQLException;
	/**
	 * checkBusyMount selects whether a mount in use is checked before unmounting; the one-argument
	 * form leaves that choice to the implementation.
	 */
	public void unmount(String rootPath, boolean checkBusyMount) throws GeneralSecurityException, IOException, SQLException;
	public void changeMountPoint(String oldRootPath, String newRootPath) throws GeneralSecurityException, IOException, SQLException;

}
