package com.zenlatix.ds.studio;

import java.awt.event.KeyEvent;

/**
 * Key codes for mnemonics and accelerators given as text in the bundles.
 */
public final class MnemonicUtils {

	private MnemonicUtils() {
	}

	/**
	 * The key code of the first character of the text, such as KeyEvent.VK_C for "c"; 0 for an
	 * empty text.
	 */
	public static int getMnemonic(String text) {
		if (text == null || text.length() == 0) {
			return 0;
		}
		return KeyEvent.getExtendedKeyCodeForChar(Character.toUpperCase(text.charAt(0)));
	}
}
