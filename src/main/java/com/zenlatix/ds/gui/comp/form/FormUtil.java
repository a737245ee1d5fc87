package com.zenlatix.ds.gui.comp.form;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Texts with a mnemonic: an ampersand marks the character that follows as the mnemonic, as in
 * "&amp;Browse..."; "&amp;&amp;" stands for an ampersand.
 */
public final class FormUtil {

	private FormUtil() {
	}

	public static void setTextWithMnemonic(JComponent component, String textWithMnemonic) {
		StringBuilder text = new StringBuilder();
		int mnemonicIndex = -1;
		for (int i = 0; i < textWithMnemonic.length(); i++) {
			char c = textWithMnemonic.charAt(i);
			if (c == '&' && i + 1 < textWithMnemonic.length()) {
				c = textWithMnemonic.charAt(++i);
				if (c != '&' && mnemonicIndex < 0) {
					mnemonicIndex = text.length();
				}
			}
			text.append(c);
		}
		if (component instanceof JLabel) {
			JLabel label = (JLabel) component;
			label.setText(text.toString());
			if (mnemonicIndex >= 0) {
				label.setDisplayedMnemonic(text.charAt(mnemonicIndex));
				label.setDisplayedMnemonicIndex(mnemonicIndex);
			}
		} else if (component instanceof AbstractButton) {
			AbstractButton button = (AbstractButton) component;
			button.setText(text.toString());
			if (mnemonicIndex >= 0) {
				button.setMnemonic(text.charAt(mnemonicIndex));
				button.setDisplayedMnemonicIndex(mnemonicIndex);
			}
		}
	}

	/**
	 * A title with its shortcut key, such as "Query(&amp;Q)", and a trailing colon when asked for.
	 * A shortcut that is empty leaves the title as it is.
	 */
	public static String toGUITitleString(String title, String shortcut, boolean withColon) {
		String text = title.replace("&", "&&"); //$NON-NLS-1$ //$NON-NLS-2$
		if (shortcut != null && shortcut.length() != 0) {
			text += "(&" + shortcut.substring(0, 1).toUpperCase() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return withColon ? text + ":" : text; //$NON-NLS-1$
	}
}
