/*
 * Gives the JMS adapter's classes one shared logger named dataspider.boot and texts from the
 * LocalStrings bundle; both are created once when the class initialises. Texts are looked up by
 * the key field of a ResourceKey, and the args form passes the text through MessageFormat.
 */
package com.zenlatix.ds.dp.modules.adapter.jms;

import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.log.ResourceKey;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Loggers and localized texts (LocalStrings) of the JMS adapter.
 */
final class Res {

    /**
     * Every caller of boot() gets this same logger instance.
     */
    private static final LogAPI BOOT = ResourceManager.getInstance().createLogAPI("dataspider.boot");

    private static final ResourceBundle STRINGS = ResourceBundle.getBundle(LocalStrings.class.getName());

    private Res() {
    }

    static LogAPI boot() {
        return BOOT;
    }

    static String getString(ResourceKey key) {
        try {
            return STRINGS.getString(key.key);
        } catch (MissingResourceException e) {
            // Unknown keys come back as the key between exclamation marks rather than throwing.
            return '!' + key.key + '!';
        }
    }

    static String getString(ResourceKey key, Object[] args) {
        // MessageFormat treats single quotes as quoting, so a bundle text with an apostrophe must
        // double it to show it.
        return MessageFormat.format(getString(key), args);
    }
}
