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

	/**
	 * Replaces each from[i] by to[i] only inside the regions that run from an occurrence of start
	 * to the next occurrence of end; the text outside them is kept as it is.
	 */
	public static String replaceAll(String target, String start, String end, String[] from, String[] to) {
		StringBuilder result = new StringBuilder();
		int index = 0;
		while (true) {
			int s = target.indexOf(start, index);
			int e = s < 0 ? -1 : target.indexOf(end, s + start.length());
			if (e < 0) {
				return result.append(target.substring(index)).toString();
			}
			result.append(target, index, s + start.length());
			result.append(replaceAll(target.substring(s + start.length(), e), from, to));
			index = e;
		}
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
