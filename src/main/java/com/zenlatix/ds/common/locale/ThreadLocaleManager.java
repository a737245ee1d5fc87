package com.zenlatix.ds.common.locale;

import java.util.Locale;

/**
 * The locale of the current thread, for messages shown to the user the thread works for; the
 * JVM default when none is set.
 */
public final class ThreadLocaleManager {

    private static final ThreadLocal<Locale> LOCALE = new ThreadLocal<Locale>();

    private ThreadLocaleManager() {
    }

    public static Locale get() {
        Locale locale = LOCALE.get();
        return locale == null ? Locale.getDefault() : locale;
    }

    public static void set(Locale locale) {
        LOCALE.set(locale);
    }

    public static void remove() {
        LOCALE.remove();
    }
}
