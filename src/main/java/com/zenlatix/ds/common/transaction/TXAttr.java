package com.zenlatix.ds.common.transaction;

/**
 * Transaction attributes of a script.
 */
public final class TXAttr {

	public static final int NOT_SUPPORTED = 0;

	public static final int SUPPORTS = 1;

	public static final int REQUIRED = 2;

	public static final int REQUIRES_NEW = 3;

	private static final String[] NAMES = { "NotSupported", "Supports", "Required", "RequiresNew" };

	private TXAttr() {
	}

	/**
	 * The attribute's name; defaultValue for an unknown one.
	 */
	public static String toString(int attr, String defaultValue) {
		return attr >= 0 && attr < NAMES.length ? NAMES[attr] : defaultValue;
	}
}
