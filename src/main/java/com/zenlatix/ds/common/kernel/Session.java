/*
 * Exposes a session's id, user name, user object, root flag and locale, plus key-value attributes
 * and a settable last-used time.
 */
package com.zenlatix.ds.common.kernel;

import com.zenlatix.ds.common.auth.DSUser;

import java.util.Locale;

/**
 * A logged-in user's session on the server.
 */
public interface Session {

    String getSessionID();

    String getUserName();

    boolean isRoot();

    DSUser getDSUser();

    Locale getLocale();

    void setAttribute(Object key, Object value);

    Object getAttribute(Object key);

    long getLastUsed();

    void setLastUsed(long time);
}
