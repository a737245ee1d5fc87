package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.auth.LoginException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.kernel.ServerModule;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.SessionManager;

/**
 * The server's sessions: which session the current thread runs in, and running work as root or
 * as another session.
 */
public interface DataSpiderSessionManager extends SessionManager, ServerModule {

    /**
     * Work run by doAsRoot or doWithSession.
     */
    public interface Action {
        Object run() throws Exception;
    }

    String loginAsRoot() throws Exception;

    String loginAsGuest() throws Exception;

    String loginAsRoot(String description, String clientID, String remoteHost) throws LoginException;

    String login(String userName, char[] rawPassword, String description, String clientID, String remoteHost) throws LoginException;

    void logout(String sessionID) throws LoginIsRequiredException;

    /**
     * Makes the session of the ID the current one of this thread; false when the ID is unknown.
     */
    boolean start(String sessionID);

    Session getSession();

    void end();

    <T> T doAsRoot(Action action) throws Exception;

    <T> T doWithSession(String sessionID, Action action) throws Exception;
}
