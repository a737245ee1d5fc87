package com.zenlatix.ds.common.spi.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the metadata files (icons and the like) that a plug-in keeps in its folder.
 */
public class MetaDataUtil {

	private MetaDataUtil() {
	}

	/**
	 * Opens the file at the path relative to the module folder; a path leaving the folder is
	 * refused.
	 */
	public static InputStream getMetaFileInputStream(File moduleDir, String path) throws IOException {
		File file = new File(moduleDir, path).getCanonicalFile();
		if (!file.getPath().startsWith(moduleDir.getCanonicalPath() + File.separator)) {
			throw new IOException("Invalid path: " + path); //$NON-NLS-1$
		}
		return new FileInputStream(file);
	}
}
