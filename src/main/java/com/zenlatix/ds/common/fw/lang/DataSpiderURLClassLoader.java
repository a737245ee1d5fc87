package com.zenlatix.ds.common.fw.lang;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URLClassLoader;

/**
 * A class loader over the jar files of a folder, added by {@link #setup(File, boolean)}; it asks
 * its parent first.
 */
public class DataSpiderURLClassLoader extends URLClassLoader {

	public DataSpiderURLClassLoader() {
		super(new java.net.URL[0], DataSpiderURLClassLoader.class.getClassLoader());
	}

	/**
	 * Adds every jar file of the folder, and with recursive those of its sub-folders too. A
	 * missing folder adds nothing.
	 */
	protected void setup(File dir, boolean recursive) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				if (recursive) {
					setup(file, true);
				}
			} else if (file.getName().endsWith(".jar")) { //$NON-NLS-1$
				try {
					addURL(file.toURI().toURL());
				} catch (MalformedURLException e) {
					throw new IllegalArgumentException(file.getPath(), e);
				}
			}
		}
	}
}
