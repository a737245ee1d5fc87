package com.zenlatix.plaf.zenlatix;

import javax.swing.UIManager;

/**
 * Sets up the look and feel of the screens.
 */
public class GUIUtil {

	private GUIUtil() {
	}

	/**
	 * Uses the platform's look and feel; when it cannot be set, the current one stays.
	 */
	public static void setupLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			// the current look and feel stays
		}
	}
}
