/*
 * A JAAS login module that checks a user name and password against a user manager held in a static
 * field. That field must be set once before any login. The name and password come from the
 * caller's callback handler. login validates the password and stores the matching user. commit
 * adds that user to the subject's principals. abort drops a user that was never committed, or logs
 * out if commit succeeded. logout clears the subject's principals. Instance fields carry state
 * between these calls in that order.
 */
package com.zenlatix.ds.kernel.modules.mgr.session;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.NoSuchUserException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.UserManager;

import java.sql.SQLException;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

public class DataSpiderLoginModule implements LoginModule {

    /**
     * Shared by every instance. It is set through setUserManager, and login throws while it is
     * still null.
     */
    private static UserManager MANAGER = null;

    /**
     * The asserts check that no manager is set yet and that the argument is not null, so the
     * manager is meant to be assigned exactly once.
     */
    static void setUserManager(UserManager manager) {
        Assert.isNull(MANAGER, "DataSpiderLoginModule.MANAGER");
        Assert.notNull(manager, "UserManager");
        MANAGER = manager;
    }

    private Subject subject;
    private CallbackHandler callbackHandler;
    private Map sharedState;
    private Map options;
    /**
     * Assigned only after the password check passes. commit and abort test it to learn whether
     * authentication succeeded.
     */
    private DSUser user;

    /*
     * (non-Javadoc)
     * @see javax.security.auth.spi.LoginModule#initialize(javax.security.auth.Subject,
     *      javax.security.auth.callback.CallbackHandler, java.util.Map,
     *      java.util.Map)
     */
    public void initialize(Subject subject, CallbackHandler callbackHandler, Map sharedState,
            Map options) {
        this.subject = subject;
        this.callbackHandler = callbackHandler;
        this.sharedState = sharedState;
        this.options = options;
    }

    /**
     * Tells abort whether the user already reached the subject, so it can choose between
     * forgetting the user and a full logout.
     */
    private boolean commitSucceeded = false;

    /*
     * (non-Javadoc)
     * @see javax.security.auth.spi.LoginModule#login()
     */
    public boolean login() throws LoginException {

        if (MANAGER == null) {
            Res.login().warn(Messages.getString("login.module.not.initialized"));  //$NON-NLS-1$
            throw new LoginException(Messages.getString("login.module.not.initialized")); //$NON-NLS-1$
        }

        if (callbackHandler == null) {
            Res.login().warn("NO_CALLBACK_HANDLER_AVAILABLE"); //$NON-NLS-1$
            throw new LoginException(Messages.getString("invalid.login.module.configuration")); //$NON-NLS-1$
        }

        // Asks the handler for the name ("id") and the password ("pw"). The PasswordCallback is
        // created with echo off.
        Callback[] callbacks = new Callback[2];

        callbacks[0] = new NameCallback("id"); //$NON-NLS-1$
        callbacks[1] = new PasswordCallback("pw", false); //$NON-NLS-1$

        String userName = null;
        char password[] = null;
        try {

            callbackHandler.handle(callbacks);
            userName = ((NameCallback) callbacks[0]).getName();
            password = ((PasswordCallback) callbacks[1]).getPassword();

            // A handler that supplies no password leaves this null, so an empty array is passed to
            // the manager instead.
            if (password == null) {
                password = new char[0];
            }
            try {
                if (!MANAGER.validatePassword(userName, password)) {
                    throw new LoginException(Messages.getString("password.incorrect")); //$NON-NLS-1$
                }
                // Runs only after validation succeeds, so a wrong password leaves user null and
                // commit then returns false.
                user = MANAGER.getUserFor(userName);
                
                return true;
            } catch (NoSuchUserException e) {
                throw new LoginException(Messages.getString("user.not.found", userName)); //$NON-NLS-1$
            } catch (SQLException e) {
                Res.login().warn("FAILED|VALIDATE_PASSWORD", e);  //$NON-NLS-1$
                LoginException le = new LoginException(Messages.getString("sql.exception")); //$NON-NLS-1$
                le.initCause(e);
                throw le;
            }

        } catch (LoginException e) {
            throw e;
        } catch (UnsupportedCallbackException uce) {
            Res.login().warn("UNSUPPORTED_CALLBACK_DETECTED", uce); //$NON-NLS-1$
            throw new LoginException(Messages.getString("invalid.login.module.configuration"));  //$NON-NLS-1$
        } catch (Throwable e) {
            Res.login().warn("UNKNOWN_ERROR", e); //$NON-NLS-1$
            LoginException le = new LoginException();
            le.initCause(e);
            throw le;
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.security.auth.spi.LoginModule#commit()
     */
    public boolean commit() throws LoginException {

        // Without an authenticated user this module took no part, so it reports false and leaves
        // the subject untouched.
        if (user == null) {
            return false;
        }

        subject.getPrincipals().add(user);
        commitSucceeded = true;

        return true;
    }

    /*
     * (non-Javadoc)
     * @see javax.security.auth.spi.LoginModule#abort()
     */
    public boolean abort() throws LoginException {
        if (user == null) {
            return false;
        }

        // If login succeeded but commit did not, only the pending user is forgotten. Once
        // committed, the principal must be removed through logout.
        if (user != null && !commitSucceeded) {
            user = null;
        } else {
            logout();
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * @see javax.security.auth.spi.LoginModule#logout()
     */
    public boolean logout() throws LoginException {

        // Removes all principals from the subject, not only the user that commit added. It then
        // drops the references so this instance keeps no login state.
        subject.getPrincipals().clear();
        subject = null;
        user = null;
        commitSucceeded = false;
        return true;
    }
}
