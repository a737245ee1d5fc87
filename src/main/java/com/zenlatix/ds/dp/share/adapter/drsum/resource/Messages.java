/*
 * Looks up this package's texts in its messages bundle, which is loaded once when the class
 * initialises. A missing key comes back as the key between exclamation marks, such as "!a.b!",
 * instead of an exception.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.resource;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

    private static final String BUNDLE_NAME = "com.zenlatix.ds.dp.share.adapter.drsum.resource.messages";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }

    /**
     * Formats with MessageFormat, so {0}-style placeholders take args and a single quote in bundle
     * text must be doubled to appear.
     */
    public static String getString(String key, Object... args) {
        return MessageFormat.format(getString(key), args);
    }
}
