/*
 * Looks up texts in the testingfw messages bundle, which is loaded once when the class
 * initialises. The varargs form fills {0}, {1} placeholders through MessageFormat.
 */
package com.zenlatix.ds.script.testingfw;

import java.text.MessageFormat;
import java.util.ResourceBundle;

class Messages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com/zenlatix/ds/script/testingfw/messages");

	private Messages() {
	}

	static String getString(String key) {
		return RESOURCE_BUNDLE.getString(key);
	}

	static String getString(String key, Object... args) {
		return MessageFormat.format(getString(key), args);
	}
}
