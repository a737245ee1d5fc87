package com.zenlatix.ds.common.fw.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loading and reading of properties. Values may refer to other properties or system properties
 * as ${name}; the references are resolved by {@link #resolve(Properties)}.
 */
public final class PropertiesUtil {

	private static final Pattern REFERENCE = Pattern.compile("\\$\\{([^}]+)\\}");

	private PropertiesUtil() {
	}

	public static Properties load(File file) throws IOException {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		}
		return props;
	}

	/** The properties whose keys start with prefix, keys unchanged. */
	public static Properties select(Properties props, String prefix) {
		Properties selected = new Properties();
		for (String key : props.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				selected.setProperty(key, props.getProperty(key));
			}
		}
		return selected;
	}

	/** Replaces the ${name} references in every value. */
	public static void resolve(Properties props) {
		for (String key : props.stringPropertyNames()) {
			props.setProperty(key, resolveString(key, props));
		}
	}

	/** The value of key with its references resolved, null when the key is absent. */
	public static String resolveString(String key, Properties props) {
		return resolveValue(props.getProperty(key), props, 0);
	}

	private static String resolveValue(String value, Properties props, int depth) {
		if (value == null || depth > 16) {
			return value;
		}
		Matcher matcher = REFERENCE.matcher(value);
		StringBuffer buffer = new StringBuffer();
		while (matcher.find()) {
			String name = matcher.group(1);
			String replacement = props.getProperty(name, System.getProperty(name));
			replacement = replacement == null ? matcher.group() : resolveValue(replacement, props, depth + 1);
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(replacement));
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}
}
