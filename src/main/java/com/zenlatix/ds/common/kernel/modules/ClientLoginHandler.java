/*
 * Module interface for client sessions. Both login forms take the password as a char array, and
 * the second also takes a Locale. logout takes a session id string and may throw
 * LoginIsRequiredException.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.kernel.Module;

import java.util.Locale;

/**
 * Login and logout of client sessions.
 */
public interface ClientLoginHandler extends Module {

    String login(String userName, char[] rawPassword, String description, String clientID, String remoteHost)
            throws LoginException;

    String login(String userName, char[] rawPassword, Locale locale, String description, String clientID,
            String remoteHost) throws LoginException;

    void logout(String sessionID) throws LoginIsRequiredException;
}
