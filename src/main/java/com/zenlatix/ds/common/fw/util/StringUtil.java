package com.zenlatix.ds.common.fw.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * String helpers.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** target with every occurrence of from replaced by to, literally. */
	public static String replaceAll(String target, String from, String to) {
		if (target == null || from == null || from.isEmpty()) {
			return target;
		}
		return target.replace(from, to);
	}

	/** Replaces each from[i] by to[i], in order. */
	public static String replaceAll(String target, String[] from, String[] to) {
		String result = target;
		for (int i = 0; i < from.length; i++) {
			result = replaceAll(result, from[i], to[i]);
		}
		return result;
	}

	/** The stack trace of t as text. */
	public static String toStringOfThrowable(Throwable t) {
		StringWriter writer = new StringWriter();
		t.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}

	public static String toPackageName(Class<?> clazz) {
		String name = clazz.getName();
		int index = name.lastIndexOf('.');
		return index < 0 ? "" : name.substring(0, index);
	}
}
