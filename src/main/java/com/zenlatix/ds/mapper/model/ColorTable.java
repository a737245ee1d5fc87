/*
 * Describes a palette entry as a packed ARGB value, an index, a name and an AWT color. Helper
 * scans a list in order, returns the first entry whose ARGB matches exactly, and throws
 * IllegalArgumentException when none does.
 */
package com.zenlatix.ds.mapper.model;

import java.awt.Color;
import java.util.List;

public interface ColorTable {

	int getArgb();
	int getIndex();
	String getName();
	Color getColor();

	class Helper {
		private static final String ARGB_NOT_FOUND = "The table doesn't have the color with argb : ";

		public static int argbToIndex(List<? extends ColorTable> table, int argb) {
			for (ColorTable color : table) {
				if (color.getArgb() == argb) {
					return color.getIndex();
				}
			}
			// The message shows the value in lowercase hex without leading zeros, e.g. 0xFF0000FF
			// prints as ff0000ff.
			throw new IllegalArgumentException(ARGB_NOT_FOUND + Integer.toHexString(argb));
		}

		public static String argbToName(List<? extends ColorTable> table, int argb) {
			for (ColorTable color : table) {
				if (color.getArgb() == argb) {
					return color.getName();
				}
			}
			throw new IllegalArgumentException(ARGB_NOT_FOUND + Integer.toHexString(argb));
		}
	}
}
