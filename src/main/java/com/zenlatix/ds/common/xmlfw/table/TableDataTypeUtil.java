package com.zenlatix.ds.common.xmlfw.table;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

/**
 * The column types of table data and conversions between values and their text. Dates are
 * written as yyyy-MM-dd HH:mm:ss.SSS and binary values as Base64.
 */
public final class TableDataTypeUtil {

	public static final int BYTE = 0;
	public static final int SHORT = 1;
	public static final int INT = 2;
	public static final int LONG = 3;
	public static final int FLOAT = 4;
	public static final int DOUBLE = 5;
	public static final int DECIMAL = 6;
	public static final int BOOLEAN = 7;
	public static final int STRING = 9;
	public static final int DATETIME = 10;
	public static final int BINARY = 11;

	private static final String[] NAMES = {"byte", "short", "int", "long", "float", "double", "decimal", "boolean",
			null, "string", "datetime", "binary"};
	private static final Class<?>[] CLASSES = {Byte.class, Short.class, Integer.class, Long.class, Float.class,
			Double.class, BigDecimal.class, Boolean.class, null, String.class, Date.class, byte[].class};

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
	private static final String[] DATE_PATTERNS = {DATE_FORMAT, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS",
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss.SSS", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

	private TableDataTypeUtil() {
	}

	private static boolean isType(int type) {
		return type >= 0 && type < NAMES.length && NAMES[type] != null;
	}

	/** The name of the type: byte, short, int, long, float, double, decimal, boolean, string, datetime, binary. */
	public static String toString(int type) {
		return isType(type) ? NAMES[type] : "unknown(" + type + ")";
	}

	/** The type of the name toString(int) gives; "integer" and "date" are accepted too. */
	public static int parseType(String name) {
		String lower = name == null ? "" : name.trim().toLowerCase();
		for (int i = 0; i < NAMES.length; i++) {
			if (lower.equals(NAMES[i])) {
				return i;
			}
		}
		if (lower.equals("integer")) {
			return INT;
		}
		if (lower.equals("date")) {
			return DATETIME;
		}
		throw new IllegalArgumentException("Unknown type name: " + name);
	}

	static boolean isInstance(int type, Object data) {
		return isType(type) && CLASSES[type].isInstance(data);
	}

	/** Fails with IllegalArgumentException unless data is an object of the type. */
	public static void checkDataType(int type, Object data) {
		if (!isInstance(type, data)) {
			throw new IllegalArgumentException("Invalid data type. The column type is " + toString(type) + " but the data is "
					+ (data == null ? "null" : data.getClass().getName()) + ".");
		}
	}

	/** The text of a value. */
	public static String toString(Object data) {
		if (data instanceof Date) {
			return new SimpleDateFormat(DATE_FORMAT).format((Date) data);
		}
		if (data instanceof byte[]) {
			return Base64.getEncoder().encodeToString((byte[]) data);
		}
		if (data instanceof BigDecimal) {
			return ((BigDecimal) data).toPlainString();
		}
		return String.valueOf(data);
	}

	public static Date parseDate(String text) throws ParseException {
		ParseException first = null;
		for (String pattern : DATE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			try {
				return format.parse(text.trim());
			} catch (ParseException e) {
				if (first == null) {
					first = e;
				}
			}
		}
		throw first;
	}

	public static byte[] parseByteArray(String text) {
		return Base64.getMimeDecoder().decode(text);
	}

	/** The value of the type that text stands for; an empty text is null except for strings. */
	public static Object toValidTypeObject(int type, String text) throws Exception {
		if (text == null || (type != STRING && text.trim().isEmpty())) {
			return type == STRING ? text : null;
		}
		switch (type) {
		case BYTE: return Byte.valueOf(text.trim());
		case SHORT: return Short.valueOf(text.trim());
		case INT: return Integer.valueOf(text.trim());
		case LONG: return Long.valueOf(text.trim());
		case FLOAT: return Float.valueOf(text.trim());
		case DOUBLE: return Double.valueOf(text.trim());
		case DECIMAL: return new BigDecimal(text.trim());
		case BOOLEAN: return Boolean.valueOf(text.trim());
		case STRING: return text;
		case DATETIME: return parseDate(text);
		case BINARY: return parseByteArray(text);
		default: throw new IllegalArgumentException("Invalid TableDataType. type=" + type);
		}
	}
}
