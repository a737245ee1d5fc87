package com.zenlatix.ds.common.fw.var;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Variables written inside values: environment variables as %name%, script variables as ${name}.
 * isVariableIncluded and getIncludedVariableNames find both forms; resolveString and
 * resolveProperties resolve only the form of the delimiter they are given (%name% for '%'). A
 * doubled delimiter (%%) stands for the delimiter itself; a variable with no value in the
 * environment is left as written.
 */
public final class VariableUtil {

	private static final char DEFAULT_DELIMITER = '%';

	/** %name% (group 1) or ${name} (group 2). */
	private static final Pattern INCLUDED = Pattern.compile(pattern(DEFAULT_DELIMITER).pattern() + "|\\$\\{([^}]*)\\}");

	private VariableUtil() {
	}

	private static Pattern pattern(char delimiter) {
		String d = "\\x{" + Integer.toHexString(delimiter) + "}";
		return Pattern.compile(d + "([^\\s" + d + "]*)" + d);
	}

	public static boolean isVariableIncluded(String value) {
		return getIncludedVariableNames(value).length > 0;
	}

	/** The names of the %name% and ${name} variables in value, in order of appearance. */
	public static String[] getIncludedVariableNames(String value) {
		List<String> names = new ArrayList<>();
		if (value != null) {
			Matcher matcher = INCLUDED.matcher(value);
			while (matcher.find()) {
				String name = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
				if (name.length() > 0 && !names.contains(name)) {
					names.add(name);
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
