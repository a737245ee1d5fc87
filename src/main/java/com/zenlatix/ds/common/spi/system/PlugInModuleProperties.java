package com.zenlatix.ds.common.spi.system;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The descriptor of a plug-in folder, META-INF/module.properties: the class of its module
 * component (module.class) and its display name (module.display, the folder name when absent).
 * A folder without the file, or without module.class, is not a plug-in.
 */
public class PlugInModuleProperties {

	private static final String FILE_NAME = "META-INF/module.properties"; //$NON-NLS-1$
	private static final String KEY_CLASS_NAME = "module.class"; //$NON-NLS-1$
	private static final String KEY_DISPLAY_NAME = "module.display"; //$NON-NLS-1$

	private final File baseDir;
	private final Properties props = new Properties();

	public PlugInModuleProperties(File baseDir) throws IOException {
		this.baseDir = baseDir;
		InputStream in = new FileInputStream(new File(baseDir, FILE_NAME));
		try {
			props.load(in);
		} finally {
			in.close();
		}
		if (getModuleComponentClassName() == null) {
			throw new FileNotFoundException(KEY_CLASS_NAME + " in " + new File(baseDir, FILE_NAME)); //$NON-NLS-1$
		}
	}

	public String getModuleComponentClassName() {
		String name = props.getProperty(KEY_CLASS_NAME);
		return name == null || name.trim().length() == 0 ? null : name.trim();
	}

	public String getDisplayName() {
		return props.getProperty(KEY_DISPLAY_NAME, baseDir.getName()).trim();
	}

	public String getProperty(String key) {
		return props.getProperty(key);
	}
}
