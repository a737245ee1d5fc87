/*
 * Fixed palette of named colors, each pairing a 24-bit RGB value with a palette index. The
 * constructor derives both an opaque ARGB int and an AWT Color from that one RGB value, so the
 * getters always agree.
 */
package com.zenlatix.ds.mapper.model;

import java.awt.Color;

public enum ExcelColorTable implements ColorTable {
	WHITE(0xFFFFFF, 9),
	IVORY(0xFFFFCC, 26),
	VERY_LIGHT_YELLOW(0xFFFF99, 43),
	YELLOW(0xFFFF00, 13),
	TAN(0xFFCC99, 47),
	GOLD(0xFFCC00, 51),
	ROSE(0xFF99CC, 45),
	LIGHT_ORANGE(0xFF9900, 52),
	CORAL(0xFF8080, 29),
	ORANGE(0xFF6600, 53),
	PINK(0xFF00FF, 14),
	RED(0xFF0000, 10),
	LIGHT_TURQUOISE(0xCCFFFF, 41),
	LIGHT_GREEN(0xCCFFCC, 42),
	ICE_BLUE(0xCCCCFF, 31),
	LAVENDER(0xCC99FF, 46),
	GREY_25_PERCENT(0xC0C0C0, 22),
	PALE_BLUE(0x99CCFF, 44),
	LIME(0x99CC00, 50),
	PERIWINKLE(0x9999FF, 24),
	PLUM(0x993366, 61),
	BROWN(0x993300, 60),
	GREY_40_PERCENT(0x969696, 55),
	GREY_50_PERCENT(0x808080, 23),
	DARK_YELLOW(0x808000, 19),
	VIOLET(0x800080, 36),
	DARK_RED(0x800000, 16),
	BLUE_GREY(0x669999, 54),
	DARK_PURPLE(0x660066, 28),
	AQUA(0x33CCCC, 49),
	SEA_GREEN(0x339966, 57),
	LIGHT_BLUE(0x3366FF, 48),
	INDIGO(0x333399, 62),
	GREY_80_PERCENT(0x333333, 63),
	OLIVE_GREEN(0x333300, 59),
	TURQUOISE(0x00FFFF, 15),
	BRIGHT_GREEN(0x00FF00, 11),
	SKY_BLUE(0x00CCFF, 40),
	TEAL(0x008080, 21),
	GREEN(0x008000, 17),
	OCEAN_BLUE(0x0066CC, 30),
	DARK_TEAL(0x003366, 56),
	DARK_GREEN(0x003300, 58),
	BLUE(0x0000FF, 12),
	DARK_BLUE(0x000080, 18),
	BLACK(0x000000, 8);

	private final int argb;
	private final int index;
	private final Color color;

	/**
	 * For CORAL, rgb 0xFF8080 gives argb 0xFFFF8080 and an opaque Color with red 255, green 128,
	 * blue 128.
	 */
	private ExcelColorTable(int rgb, int index) {
		this.argb = addAlphaChannel(rgb);
		this.index = index;
		// The int constructor of Color ignores the top byte and sets alpha to 255.
		this.color = new Color(rgb);
	}

	public int getArgb() {
		return argb;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Returns the constant's identifier, such as "LIGHT_ORANGE".
	 */
	public String getName() {
		return this.name();
	}

	public Color getColor() {
		return color;
	}

	/**
	 * OR-ing 0xFF into bits 24 to 31 makes the top byte 0xFF whatever rgb held there.
	 */
	private static int addAlphaChannel(int rgb) {
		return ((0xFF << 24) | rgb);
	}
}
