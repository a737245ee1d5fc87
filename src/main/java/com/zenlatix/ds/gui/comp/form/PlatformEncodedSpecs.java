package com.zenlatix.ds.gui.comp.form;

/**
 * Adapts FormLayout column and row specifications to the platform. Every platform of this
 * client takes them as they are written.
 */
public final class PlatformEncodedSpecs {

	private PlatformEncodedSpecs() {
	}

	public static String translateRow(String specs) {
		return specs;
	}

	public static String translateColumn(String specs) {
		return specs;
	}
}
