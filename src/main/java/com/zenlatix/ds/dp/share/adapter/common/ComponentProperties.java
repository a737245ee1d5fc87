/*
 * Loads a single properties file through a module's class loader once, at construction, and
 * answers lookups as trimmed strings or booleans.
 */
package com.zenlatix.ds.dp.share.adapter.common;

import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of a module, read from META-INF/adapter.properties through its class loader (an
 * absent file gives no settings).
 */
public class ComponentProperties {

	private static final String FILE_NAME = "META-INF/adapter.properties"; //$NON-NLS-1$

	private final Properties props = new Properties();

	public ComponentProperties(DataProcessingModuleContext context) throws IOException {
		InputStream in = context.getClassLoader().getResourceAsStream(FILE_NAME);
		// Without the file, props stays empty and every lookup returns its default.
		if (in != null) {
			try {
				props.load(in);
			} finally {
				// Closed in finally, so the stream is released even when load throws.
				in.close();
			}
		}
	}

	public Properties getComponentProperties() {
		return props;
	}

	public String getProperty(String key, String defaultValue) {
		// The result is trimmed, so defaultValue must not be null when the key may be absent.
		return props.getProperty(key, defaultValue).trim();
	}

	public boolean getBooleanProperty(String key, String defaultValue) {
		// Only "true" in any letter case gives true; " yes " gives false.
		return Boolean.parseBoolean(getProperty(key, defaultValue));
	}
}
