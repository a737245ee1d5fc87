package com.zenlatix.ds.common.fw;

import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Entry to logging and localized texts: configures log4j for a process and creates the
 * {@link LogAPI} loggers that the per-package Res classes hand out.
 */
public final class ResourceManager {

	private static final ResourceManager INSTANCE = new ResourceManager();

	private ResourceManager() {
	}

	public static ResourceManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Configures log4j from &lt;name&gt;.properties, looked up in the conf folder first and then on
	 * the class path; with neither, logs go to the console.
	 */
	public synchronized void configure(String name) {
		File file = new File(LocalSystem.getConfDir(), name + ".properties");
		URL url = file.isFile() ? null : ResourceManager.class.getClassLoader().getResource(name + ".properties");
		if (file.isFile()) {
			PropertyConfigurator.configure(file.getPath());
		} else if (url != null) {
			PropertyConfigurator.configure(url);
		} else if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
			BasicConfigurator.configure();
		}
	}

	public LogAPI createLogAPI(String category) {
		return new LogAPI(category);
	}

	/** A logger that also formats texts named by {@link ResourceKey} from the given bundle. */
	public LogAPI createLogAPI(String category, String bundleName) {
		return new LogAPI(category, ResourceBundle.getBundle(bundleName));
	}

	/**
	 * The text of key in the bundle, formatted with args; the key itself when the bundle lacks it.
	 */
	public static String getString(String bundleName, ResourceKey key, Object... args) {
		try {
			String text = ResourceBundle.getBundle(bundleName).getString(key.key);
			return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
		} catch (MissingResourceException e) {
			return key.key;
		}
	}
}
