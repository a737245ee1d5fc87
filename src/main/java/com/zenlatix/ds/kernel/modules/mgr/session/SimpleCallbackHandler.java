/*
 * Supplies fixed credentials to JAAS callbacks. setID and setPW must be called before the handler
 * goes to a login, and handle copies those values into every NameCallback and PasswordCallback it
 * is given.
 */
package com.zenlatix.ds.kernel.modules.mgr.session;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Answers the login module's name and password callbacks with the ID and password set before
 * login.
 */
class SimpleCallbackHandler implements CallbackHandler {

    private String id;

    /**
     * The array is held by reference, not copied, so the caller must not clear it until handle has
     * run.
     */
    private char[] pw;

    void setID(String id) {
        this.id = id;
    }

    void setPW(char[] pw) {
        this.pw = pw;
    }

    @Override
    public void handle(Callback[] callbacks) throws UnsupportedCallbackException {
        // Fields that were never set are passed on as null, and the first callback of another type
        // stops the loop with the earlier callbacks already filled.
        for (Callback callback : callbacks) {
            if (callback instanceof NameCallback) {
                ((NameCallback) callback).setName(id);
            } else if (callback instanceof PasswordCallback) {
                ((PasswordCallback) callback).setPassword(pw);
            } else {
                throw new UnsupportedCallbackException(callback);
            }
        }
    }
}
