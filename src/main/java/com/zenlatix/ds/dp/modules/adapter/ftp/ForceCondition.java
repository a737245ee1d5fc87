/*
 * Maps a force-condition setting string to one of three int codes.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

/**
 * 強制アップデートの条件を保持しています。
 * 
 */
public class ForceCondition {

	public static final int UNKNOWN = -1;

	public static final int MODIFIED = 0;

	public static final int EXISTANCE = 1;

	private ForceCondition() {
	}

	/**
	 * 強制アップデートの条件を取得します。
	 * 
	 * @param str 
	 *            操作名
	 * @return 強制アップデートの条件
	 */
	
	public static int getForceCondition(final String str) {
		// Matching is exact and case-sensitive: null or empty gives UNKNOWN, and any other
		// unrecognized text throws IllegalStateException.
		if (str == null || str.equals("")) {
			return UNKNOWN;
		} else if ("MODIFIED".equals(str)) {
			return MODIFIED;
		} else if ("EXISTANCE".equals(str)) {
			return EXISTANCE;
		} else {
			throw new IllegalStateException("not support operation : " + str);
		}
	}
	
}
