/*
 * Base for file-system adapter operations that protect a target directory by copying it and
 * restoring it. The constructor stores the context, the configuration and a FileManager proxy,
 * reads the directory-check flag from a classpath properties file, then calls init, which requires
 * a non-blank target directory. begin copies the target tree into a uniquely named directory under
 * the local temp dir and points tempDirName at it. commit deletes that copy, and rollBack copies
 * it back over the target and then deletes it. The inner transaction resource runs the same steps
 * on the same shared fields.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.CopyOption;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.share.adapter.file.FileAdapterOperation;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.TransactionResource;

import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

public abstract class FileSystemAdapterOperation extends FileAdapterOperation {

	private static final String KEY_DISABLE_CHECK_TARGET_DIRECTORY = "disable.check.target.directory";

	/**
	 * Fixed when the object is built; it is true only when META-INF/adapter.properties sets the
	 * key to "true".
	 */
	private final boolean disableCheckTargetDirectory;

	private final FileManager manager;

	private final OperationContext context;

	private final OperationConfiguration conf;

	private String targetDirName;

	/**
	 * Equals targetDirName until begin takes a copy; commit compares the two to tell whether a
	 * copy exists.
	 */
	private String tempDirName;

	private boolean isReadOnly;
	
	private String tempTargetDirName;

	/**
	 * Order matters: context must be assigned before getDisableCheckTargetDirectory runs, since
	 * that method reads it through getContext(). init runs last, so a subclass override of init
	 * runs before the subclass's own fields are set.
	 */
	FileSystemAdapterOperation(final FileConnection con, final OperationContext context, OperationConfiguration conf) throws Exception {
		super(con, context);
		this.context = context;
		this.conf = conf;
		this.manager = context.getProxy(FileManager.class);
		
		this.disableCheckTargetDirectory = getDisableCheckTargetDirectory();
		
		init();
	}
	
	protected final OperationConfiguration getConf() {
		return conf;
	}
	
	protected final FileManager getFileManager() {
		return manager;
	}
	
	protected final OperationContext getContext() {
		return this.context;
	}

	protected final boolean disableCheckTargetDirectory() {
		return this.disableCheckTargetDirectory;
	}

	public void init() throws Exception {
		// A blank or whitespace-only target directory is rejected, so later steps may assume
		// targetDirName has text.
		targetDirName = conf.getValue(FileSystemPropertyKey.TARGET_DIR.getName()).toString();
		tempDirName = targetDirName;
		if(targetDirName == null || targetDirName.trim().equals("")) {
			throw new InvalidPropertyConfigurationException(Messages.getString("invalid.property.exception.target.dir.not.specified", FileSystemPropertyKey.TARGET_DIR.getName()));
		}
	}

	public String getTargetDirName() {
		return targetDirName;
	}

	public String getTempDirName() {
		return tempDirName;
	}

	boolean isReadOnly() {
		return isReadOnly;
	}

	void setReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}

	/**
	 * Recursive copy: destDir is created with its parents if missing. Every name that listNames
	 * returns is copied without overwrite and given its source's modification time. Then the
	 * method recurses into each subdirectory.
	 */
	void copyTo(String srcDir, final String destDir) throws Exception {
		Assert.notNull(srcDir, "srcDir");
		Assert.notNull(destDir, "destDir");

		if(!manager.exists(destDir)) {
			manager.mkdir(destDir, true);
		}
		String[] fileNames = manager.listNames(srcDir);		
		int length = fileNames.length;
		for(int i = 0; i < length; i++) {			
			// "." and ".." are skipped so the copy never reaches the directory itself or its
			// parent.
			if(fileNames[i].trim().equals("..") || fileNames[i].trim().equals(".")) {
				continue;
			}
			String src = FileSystemUtil.concatPathName(srcDir, fileNames[i]);
			String dest = FileSystemUtil.concatPathName(destDir, fileNames[i]);
			context.log().debug(Messages.getString("msg.copy.file", src, dest));
			CopyOption cpOption = new CopyOption();
			cpOption.setOverwrite(false);
			manager.cp(src, dest, cpOption);
			// The time is read from the source after the copy and set on the destination, so the
			// copy keeps the source's timestamp rather than the copy time.
			long lastModified = manager.getLastModified(src); 
			context.log().debug(Messages.getString("msg.get.last.modified", src, new Date(lastModified)));
			context.log().debug(Messages.getString("msg.set.last.modified", dest, new Date(lastModified)));
			manager.setLastModified(dest, lastModified);
		}
		
		// Listed a second time as DSFile entries so that only directories are followed.
		DSFile[] dirNames = manager.listFiles(srcDir);	
		int length1 = dirNames.length;
		for(int i = 0; i < length1; i++) {
			if(!dirNames[i].isDirectory() || dirNames[i].getName().trim().equals("..") || dirNames[i].getName().trim().equals(".")) {
				continue;
			}else {
				copyTo(FileSystemUtil.concatPathName(srcDir, dirNames[i].getName()), FileSystemUtil
						.concatPathName(destDir, dirNames[i].getName()));
			}
		}
	}

	/**
	 * Copies srcDir's directory layout into destDir, but takes each file's content from orgDir,
	 * and only when orgDir holds that name. orgDir stays the same at every depth. Example: for
	 * srcDir/a/x.txt, the recursive call has srcDir/a and reads orgDir/x.txt, writing
	 * destDir/a/x.txt. Copies here use cp with no option.
	 */
	private void copyTo(String srcDir, final String destDir, String orgDir) throws Exception {
		Assert.notNull(srcDir, "srcDir");
		Assert.notNull(destDir, "destDir");
		Assert.notNull(orgDir, "orgDir");
		if(!manager.exists(destDir)) {
			manager.mkdir(destDir, true);
		}
		DSFile[] fileNames = manager.listFiles(srcDir);		
		int length = fileNames.length;
		for(int i = 0; i < length; i++) {
			if(!fileNames[i].isDirectory()){
				String orgFile = FileSystemUtil.concatPathName(orgDir, fileNames[i].getName());
				if(manager.exists(orgFile)) {
					String destFile = FileSystemUtil.concatPathName(destDir, fileNames[i].getName());
					context.log().debug(Messages.getString("msg.copy.file", orgFile, destFile));
					manager.cp(orgFile, destFile);
					long lastModified = manager.getLastModified(orgFile); 
					context.log().debug(Messages.getString("msg.get.last.modified", orgFile, new Date(lastModified)));
					context.log().debug(Messages.getString("msg.set.last.modified", destFile, new Date(lastModified)));
					manager.setLastModified(destFile, lastModified);
				}
			}
		}
		DSFile[] dirNames = manager.listFiles(srcDir);		
		int length1 = dirNames.length;
		for(int i = 0; i < length1; i++) {
			if(dirNames[i].getName().trim().equals("..") || dirNames[i].getName().trim().equals(".")) {
				continue;
			}else {
				if(dirNames[i].isDirectory()){
					copyTo(
						FileSystemUtil.concatPathName(srcDir, dirNames[i].getName()),
						FileSystemUtil.concatPathName(destDir, dirNames[i].getName()),
						orgDir);
				}
			}
		}
	}

	private String createTemporaryDirectoryName(String uniqStr) throws Exception {
		Assert.notNull(uniqStr, "uniqStr");
		// The copy path is the local temp directory joined with the given unique id, so each begin
		// gets its own directory.
		return FileSystemUtil.concatPathName(LocalSystem.getTmpDir(), uniqStr);			
	}

	protected void begin() throws Exception {
		// When the target does not exist, no copy is made and tempDirName stays equal to
		// targetDirName.
		if(manager.exists(targetDirName)) {
			tempDirName = createTemporaryDirectoryName(GID.nextID());
			copyTo(targetDirName, tempDirName);
		}
		
	}

	protected void commit() throws Exception {
		// The equality check keeps commit from deleting the real target when begin took no copy.
		if(!tempDirName.equals(targetDirName) && manager.exists(tempDirName)) {
			RemoveOption rmOption = createRemoveOption();
			manager.rm(tempDirName, rmOption);
		}
		
	}

	protected void rollBack() throws Exception {
		// The copy is restored into the target through copyTo, which does not overwrite files
		// already there, and is then removed.
		if(manager.exists(tempDirName)) {
			copyTo(tempDirName, targetDirName);
			context.log().debug(Messages.getString("msg.delete.directory", tempDirName));
			manager.rm(tempDirName, createRemoveOption());
		}
	}

	/**
	 * Recursive and forced, so the whole copy tree is removed in one call.
	 */
	private RemoveOption createRemoveOption() {
		RemoveOption rmOption = new RemoveOption();
		rmOption.setRecursive(true);
		rmOption.setForce(true);
		return rmOption;
	}

	/**
	 * As an inner class it reads and writes the outer instance's targetDirName and tempDirName, so
	 * its begin changes the same state that the outer commit and rollBack read. Its commit and
	 * rollback both return false.
	 */
	private class FileSystemAdapterTransactionResource implements TransactionResource {

		public void begin() throws Exception {
			if(manager.exists(targetDirName)) {
				tempDirName = createTemporaryDirectoryName(GID.nextID());
				copyTo(targetDirName, tempDirName);
			}
		}

		public boolean commit() throws Exception {
			if(manager.exists(tempDirName)) {
				context.log().debug(Messages.getString("msg.delete.directory", tempDirName));
				RemoveOption rmOption = createRemoveOption();
				manager.rm(tempDirName, rmOption);
			}
			return false;
		}

		public boolean rollback() throws Exception {
			if(manager.exists(tempDirName)) {
				copyTo(tempDirName, targetDirName);
				context.log().debug(Messages.getString("msg.delete.directory", tempDirName));
				manager.rm(tempDirName, createRemoveOption());
			}
			return false;
		}
	}
	
	/**
	 * Gives false when the resource is missing, when the key is absent, or when anything is
	 * thrown, because Throwable is caught. The stream is closed in finally even when load fails.
	 */
	private boolean getDisableCheckTargetDirectory() {

		boolean result;
		
		try {

			ClassLoader classLoader = getContext().getClassLoader();

			InputStream in = null;
			try {

				in = classLoader.getResourceAsStream("META-INF/adapter.properties");
				if (in != null) {
					Properties adapterProperties = new Properties();
					adapterProperties.load(in);
					String disableCheckTargetDirectoryValue = adapterProperties
							.getProperty(KEY_DISABLE_CHECK_TARGET_DIRECTORY);
					// parseBoolean gives true only for "true" in any letter case, and false for
					// null.
					result = Boolean
							.parseBoolean(disableCheckTargetDirectoryValue);
				} else {
					result = false;
				}
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (Throwable t) {
			result = false;
		}
		
		return result;
	}
	
}
