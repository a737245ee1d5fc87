/*
 * Allows only one Studio per installation and then starts it. When the class loads, a static block
 * takes an exclusive lock on a ".lock" file in the bin directory. If the lock is held elsewhere or
 * cannot be obtained, it shows an error dialog and exits the JVM. A shutdown hook releases the
 * lock and deletes the file. The run method creates the loader class named in a field through the
 * kernel class loader, gives it a context built from the shell, the module context and this node,
 * and runs it.
 */
package com.zenlatix.ds.kernel.modules.node.dsstudio;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioLoader;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.DataSpiderClientNode;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import javax.swing.JOptionPane;

/**
 * Start Studio GUI
 */
public class DataSpiderStudioNode extends DataSpiderClientNode {
	
	/**
	 * Must be non-blank when run is called, and must name a class that implements
	 * DataSpiderStudioLoader and has a no-argument constructor; any change through the setter has
	 * to happen before run.
	 */
	private String studioLoaderClassName = "com.zenlatix.ds.studio.DataSpiderStudioLoaderImpl";
	
	static {
		// Prevent more than one Studio from being run per DataSpider installation.
		try {
			
			File binDir = new File(LocalSystem.getBinDir());
			File lockFile = new File(binDir, ".lock");
			// A leftover lock file is reused; if another Studio still holds its lock,
			// this launch exits.
			final RandomAccessFile randomAccessFile = new RandomAccessFile(lockFile, "rw");
			// Returns null instead of blocking when another process already holds a lock on this
			// file.
			final FileLock lock = randomAccessFile.getChannel().tryLock();
			if (lockFile.exists()) {
				if (lock == null) {
					JOptionPane
							.showMessageDialog(
									null,
									Messages.getString("DataSpiderStudioNode.Error.StudioAlreadyLaunched.Message", new String[]{LocalSystem.getProductionAbbreviation()}),
									Messages.getString("DataSpiderStudioNode.Error.StudioAlreadyLaunched.Title", new String[]{LocalSystem.getProductionAbbreviation()}), //$NON-NLS-2$
									JOptionPane.ERROR_MESSAGE);
					System.exit(-1);
				} 
			}
			
			// The lock stays held until the JVM shuts down.
			
			Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Releasing and closing before the delete means the file is no longer held
						// open when it is removed.
						lock.release();
						randomAccessFile.close();
						
						if (!lockFile.delete()) {
							Res.studio().warn("Failed to delete lock file.");
						}
						
					} catch(Exception e) {
						Res.studio().warn("Failed to release lock.", e);
					}
				}
			}));
			
		} catch(Exception e) {
			JOptionPane.showMessageDialog(
					null,
					 Messages.getString("DataSpiderStudioNode.Error.FailedToCreateLockFile.Message")+e, Messages.getString("DataSpiderStudioNode.Error.FailedToCreateLockFile.Title", new String[]{LocalSystem.getProductionAbbreviation()}), JOptionPane.ERROR_MESSAGE); //$NON-NLS-2$ //$NON-NLS-3$
			// Any failure to open or lock the file ends the process, so Studio never starts
			// without holding the lock.
			System.exit(-1);
		}
	}
	
	public String getStudioLoaderClassName() {
		return studioLoaderClassName;
	}

	public void setStudioLoaderClassName(String newStudioLoaderClassName) {
		this.studioLoaderClassName = newStudioLoaderClassName;
	}

	@Override
	public void run() {
		try {
			Assert.notNullNorBlank(this.studioLoaderClassName, "studioLoaderClassName");
			
			ModuleContext moduleContext = getContext();
			// A class that does not implement the interface fails here with a ClassCastException,
			// which the catch below handles.
			DataSpiderStudioLoader loader = (DataSpiderStudioLoader) Class.forName(studioLoaderClassName, true, moduleContext.getKernelClassLoader()).newInstance();
			
			DataSpiderShell shell = getShell();
			DataSpiderStudioContextImpl context = new DataSpiderStudioContextImpl(shell, moduleContext, this);
			loader.setContext(context);
			loader.run();
		}catch(Exception e) {
			// Failures are only printed, so run returns normally even when Studio did not start.
			e.printStackTrace();
		}
	}
}
