/*
 * Holds the state that every kind of session shares: the user, an ID made at construction, the
 * locale, a map of attributes and a last-used time. isRoot and getUserName pass straight through
 * to the DSUser. Guest and Root build fixed users with the default locale, and Root's user is put
 * in the ROOT preset group. Impl takes its user either from the DSUser principal of a JAAS Subject
 * or as given, and adds a description, client ID, remote host, creation time and a login status
 * that can be changed.
 */
package com.zenlatix.ds.kernel.modules.mgr.session;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.PresetGroup;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;

import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.security.auth.Subject;

abstract class DataSpiderSession implements Session {

    private final DSUser user;
    private final String sessionID;
    private final Locale locale;
    /**
     * A plain HashMap, so getAttribute returns null both for a missing key and for a key stored
     * with a null value.
     */
    private final Map attributes = new HashMap();
    private long lastUsed;

    DataSpiderSession(DSUser user, Locale locale) {
        Assert.notNull(user, "DSUser");
        this.user = user;
        String id = null;
        try {
            // A secure ID is preferred; if it cannot be made because of a
            // GeneralSecurityException, the plain GID.nextID is used, so construction still
            // succeeds.
            id = GID.nextSecureID();
        } catch (GeneralSecurityException e) {
            id = GID.nextID();
        }
        this.sessionID = id;
        this.locale = locale;
        // Starts at construction time and changes only when setLastUsed is called.
        this.lastUsed = System.currentTimeMillis();
    }

    public String getSessionID() {
        return this.sessionID;
    }

    public String getUserName() {
        return user.getName();
    }

    public boolean isRoot() {
        return user.isRoot();
    }

    public DSUser getDSUser() {
        return user;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setAttribute(Object key, Object value) {
        attributes.put(key, value);
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    public long getLastUsed() {
        return lastUsed;
    }

    public void setLastUsed(long time) {
        this.lastUsed = time;
    }

    static class Guest extends DataSpiderSession {

        Guest() {
            super(new DSUser("guest"), Locale.getDefault()); //$NON-NLS-1$
        }
    }

    static class Root extends DataSpiderSession {

        static DSUser createDSUser() {
            DSUser user = new DSUser("root"); //$NON-NLS-1$
            user.addGroup(PresetGroup.ROOT, true, true);
            return user;
        }

        Root() {
            super(createDSUser(), Locale.getDefault());
        }
    }

    static class Impl extends DataSpiderSession {

        /**
         * Uses the first DSUser principal that the iterator yields; a Subject without one is
         * rejected with an IllegalArgumentException before a session is built.
         */
        static DSUser findDSUser(Subject subject) {
            Assert.notNull(subject, "Subject");
            Iterator principals = subject.getPrincipals(DSUser.class).iterator();
            if (principals.hasNext()) {
                return (DSUser) principals.next();
            } else {
                throw new IllegalArgumentException("DSUser couldn't be retrieved from the given Subject."); //$NON-NLS-1$
            }
        }

        private final String description;
        private final String clientID;
        private final String remoteHost;
        private final long created;
        /**
         * The only field of Impl that can change after construction, through setStatus.
         */
        private SessionInfo.LoginStatus status;

        Impl(Subject subject, Locale locale, String description, String clientID, String remoteHost, SessionInfo.LoginStatus status) {
            super(findDSUser(subject), locale);
            this.description = description;
            this.clientID = clientID;
            this.remoteHost = remoteHost;
            // Read separately from the lastUsed set in the super constructor, so the two values
            // can differ by a few milliseconds.
            this.created = System.currentTimeMillis();
            this.status = status;
        }

        /**
         * For callers that already hold the DSUser and have no Subject to search.
         */
        Impl(DSUser user, Locale locale, String description, String clientID, String remoteHost, SessionInfo.LoginStatus status) {
            super(user, locale);
            this.description = description;
            this.clientID = clientID;
            this.remoteHost = remoteHost;
            this.created = System.currentTimeMillis();
            this.status = status;
        }

        public String getDescription() {
            return description;
        }

        public String getClientID() {
            return clientID;
        }

        public String getRemoteHost() {
            return remoteHost;
        }

        public long getCreated() {
            return created;
        }

        public SessionInfo.LoginStatus getStatus() {
            return status;
        }

        public void setStatus(SessionInfo.LoginStatus status) {
            this.status = status;
        }
    }

}
