package com.zenlatix.ds.common.fw.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Environment variables written inside values as %name%. A doubled delimiter (%%) stands for the
 * delimiter itself; a variable with no value in the environment is left as written.
 */
public final class VariableUtil {

	private static final char DEFAULT_DELIMITER = '%';

	private VariableUtil() {
	}

	private static Pattern pattern(char delimiter) {
		String d = "\\x{" + Integer.toHexString(delimiter) + "}";
		return Pattern.compile(d + "([^\\s" + d + "]*)" + d);
	}

	public static boolean isVariableIncluded(String value) {
		return getIncludedVariableNames(value).length > 0;
	}

	/** The names of the variables in value, in order of appearance. */
	public static String[] getIncludedVariableNames(String value) {
		List<String> names = new ArrayList<>();
		if (value != null) {
			Matcher matcher = pattern(DEFAULT_DELIMITER).matcher(value);
			while (matcher.find()) {
				if (matcher.group(1).length() > 0 && !names.contains(matcher.group(1))) {
					names.add(matcher.group(1));
				}
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/** value with each variable delimited by delimiter replaced by its value in env. */
	public static String resolveString(String value, char delimiter, Map env) {
		if (value == null || value.indexOf(delimiter) < 0) {
			return value;
		}
		Matcher matcher = pattern(delimiter).matcher(value);
		StringBuffer buffer = new StringBuffer();
		while (matcher.find()) {
			String name = matcher.group(1);
			Object resolved = name.length() == 0 ? String.valueOf(delimiter) : env == null ? null : env.get(name);
			matcher.appendReplacement(buffer, Matcher.quoteReplacement(resolved == null ? matcher.group() : resolved.toString()));
		}
		matcher.appendTail(buffer);
		return buffer.toString();
	}

	/** A copy of props with the variables of every value resolved. */
	public static Properties resolveProperties(Properties props, char delimiter, Map env) {
		Properties resolved = new Properties();
		for (String key : props.stringPropertyNames()) {
			resolved.setProperty(key, resolveString(props.getProperty(key), delimiter, env));
		}
		return resolved;
	}
}
