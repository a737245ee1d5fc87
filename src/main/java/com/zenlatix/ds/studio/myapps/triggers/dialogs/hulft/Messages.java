/*
 * Fetches this package's localized strings by key from its messages bundle, read once when the
 * class initializes; an absent key returns the key itself between exclamation marks.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.hulft;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class Messages {
    private static final String BUNDLE_NAME = "com.zenlatix.ds.studio.myapps.triggers.dialogs.hulft.messages"; //$NON-NLS-1$

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    static String getString(String key, Object... args) {
        // The arguments replace the {0}, {1} placeholders in order; in bundle text a literal
        // apostrophe must be doubled for MessageFormat.
        return MessageFormat.format(getString(key), args);
    }
}
