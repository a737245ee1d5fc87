/*
 * Keeps one session per shell. login stores the ID returned by the server's login handler, invoke
 * stamps that ID onto each parameter before forwarding it, and logout or close sends it back and
 * clears it. Every remote call asks the subclass for the server context anew. Attributes and
 * observers are local to the shell and never reach the server.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.RemoteKernelClientException;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;
import com.zenlatix.ds.common.kernel.modules.ClientLoginHandler;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.shell.DataSpiderShellObserver;

import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A shell over a server kernel context: logs in through the session manager's ClientLoginHandler
 * and hands out module proxies whose calls carry the session ID.
 */
abstract class AbstractDataSpiderShell implements DataSpiderShell {

    /**
     * Null means not logged in. The login methods set it, and logout clears it only after the
     * server call returns.
     */
    private String sessionID;

    private final Map<Object, Object> attributes = new HashMap<Object, Object>();

    /**
     * A copy-on-write list, so observers can be added or removed while another thread iterates
     * over it without a ConcurrentModificationException.
     */
    private final List<DataSpiderShellObserver> observers = new CopyOnWriteArrayList<DataSpiderShellObserver>();

    /**
     * Called on every operation rather than cached here, so the subclass decides whether a context
     * is reused or created per call.
     */
    abstract DataSpiderServerKernelContext getServerContext()
            throws RemoteKernelClientException, RemoteKernelInternalException, RemoteException;

    @Override
    public void ping() throws Exception {
        getServerContext().ping();
    }

    @Override
    public void reconnect() throws Exception {
        getServerContext().connect();
    }

    @Override
    public void addObserver(DataSpiderShellObserver observer) {
        observers.add(observer);
    }

    @Override
    public boolean removeObserver(DataSpiderShellObserver observer) {
        return observers.remove(observer);
    }

    @Override
    public void login(String userID, char[] rawPassword, String description) throws Exception {
        // Fills in this VM's ID as the client ID and the local address as the remote host.
        login(userID, rawPassword, description, LocalSystem.getVMID(), LocalSystem.getLocalAddress());
    }

    @Override
    public void login(String userID, char[] rawPassword, String description, String clientID, String remoteHost)
            throws Exception {
        ClientLoginHandler handler = getServerContext().getModuleProxy(ClientLoginHandler.class);
        // Replaces any session ID held before; an earlier session is not logged out here.
        sessionID = handler.login(userID, rawPassword, description, clientID, remoteHost);
    }

    @Override
    public void login(String userID, char[] rawPassword, Locale locale, String description, String clientID,
            String remoteHost) throws Exception {
        ClientLoginHandler handler = getServerContext().getModuleProxy(ClientLoginHandler.class);
        sessionID = handler.login(userID, rawPassword, locale, description, clientID, remoteHost);
    }

    @Override
    public void logout() throws RemoteKernelClientException, LoginIsRequiredException, ModuleNotFoundException,
            RemoteKernelInternalException, RemoteException {
        // Not logged in is an error here, while close treats the same case as nothing to do.
        if (sessionID == null) {
            throw new LoginIsRequiredException("logout");
        }
        getServerContext().getModuleProxy(ClientLoginHandler.class).logout(sessionID);
        // Cleared only after the remote logout returns, so if that call throws, the old ID is kept
        // and a later logout can retry it.
        sessionID = null;
    }

    @Override
    public void close() throws RemoteKernelClientException, ModuleNotFoundException, RemoteKernelInternalException,
            RemoteException {
        if (sessionID != null) {
            try {
                // A LoginIsRequiredException from here still clears the ID, so close does not fail
                // on it; any other exception propagates with the ID left set.
                logout();
            } catch (LoginIsRequiredException e) {
                sessionID = null;
            }
        }
    }

    @Override
    public <T> T getProxy(Class<T> moduleInterface) throws RemoteKernelClientException, RemoteKernelInternalException,
            ModuleNotFoundException, RemoteException, ProhibitedOperationException {
        // The proxy comes straight from the context; no session ID is added here.
        return getServerContext().getModuleProxy(moduleInterface);
    }

    @Override
    public Object invoke(ModuleName moduleName, Parameter param) throws RemoteKernelClientException,
            ModuleNotFoundException, NoSuchMethodException, RemoteKernelInternalException, RemoteException {
        // Mutates the caller's Parameter, and before login it sets the session ID to null.
        param.setSessionID(sessionID);
        return getServerContext().invoke(moduleName, param);
    }

    public String getSessionID() {
        return sessionID;
    }

    @Override
    public Object setAttribute(Object key, Object value) {
        // Returns the value previously held under the key, or null if there was none.
        return attributes.put(key, value);
    }

    @Override
    public Object getAttribute(Object key) {
        return attributes.get(key);
    }
}
