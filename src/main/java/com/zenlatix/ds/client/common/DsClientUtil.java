/*
 * Static helper for computing row height.
 */
package com.zenlatix.ds.client.common;

import java.awt.Font;

/* DS Client で使用する共通のメソッドを提供します。
 */
public class DsClientUtil {
	/**
	 * A size-12 font gives max(12,19)+3 = 22; a size-24 font gives 27.
	 */
	public static int getRowHeight(Font font) {
		return Math.max(font.getSize(), 19) + 3;
	}

	private DsClientUtil() {

	}
}
