/*
 * Resolves this package's texts and, given arguments, formats them with MessageFormat.
 */
package com.zenlatix.ds.text;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texts of this package, from its LocalStrings bundle.
 */
class Messages {

    /**
     * The bundle is built directly instead of through ResourceBundle.getBundle, so no locale
     * search takes place and this one instance serves every caller.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = new LocalStrings();

    private Messages() {
    }

    static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key is returned as "!key!".
            return '!' + key + '!';
        }
    }

    static String getString(String key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }
}
