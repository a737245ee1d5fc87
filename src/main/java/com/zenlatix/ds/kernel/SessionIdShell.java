/*
 * Attaches a client shell to an existing server session by its ID instead of logging in. The
 * constructor configures a DataSpiderServerKernelContextImpl with host, port, SSL and timeouts,
 * gives it this shell as collaborator, and connects at once. loginWithSessionId asks the server's
 * SessionManager whether the session exists and, if so, stores the ID that getSessionID returns.
 * logout and close only clear that ID. ping, reconnect, the login forms and invoke throw
 * UnsupportedOperationException, observers are ignored, and getProxy goes straight to the context.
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
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.common.shell.DataSpiderShellObserver;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class SessionIdShell implements DataSpiderShell, OutboundSessionManager, ClassLoaderManager {

    SessionIdShell(String serverHost, int serverPort, boolean ssl, int connectionTimeoutMs, int readTimeoutMs)
            throws Exception {
        // The shell itself is passed in twice, as the class implements both OutboundSessionManager
        // and ClassLoaderManager.
        context = new DataSpiderServerKernelContextImpl(this, this);
        context.setServerHost(serverHost);
        context.setServerPort(serverPort);
        // The path is "/", the production context name, then "/naming/RemoteKernel".
        context.setRemoteKernelPath("/" + LocalSystem.getProductionContext() + "/naming/RemoteKernel");
        context.setSSLEnabled(ssl);
        context.setConnectionTimeout(connectionTimeoutMs);
        context.setReadTimeout(readTimeoutMs);
        // Connecting inside the constructor means a connection failure aborts construction, and no
        // half-connected shell is returned.
        context.connect();
    }

    // ///////////////////////////////////////////////////////////////
    //
    // implements DataSpiderShell
    //
    // ///////////////////////////////////////////////////////////////

    public void ping() throws Exception {
        throw new UnsupportedOperationException();
    }

    public void reconnect() throws Exception {
        throw new UnsupportedOperationException();
    }

    /**
     * Observers are not stored, so removeObserver always reports false.
     */
    public void addObserver(DataSpiderShellObserver observer) throws Exception {

    }

    public boolean removeObserver(DataSpiderShellObserver observer) throws Exception {
        return false;
    }

    public void login(String userID, char[] rawPassword, String description) {
        throw new UnsupportedOperationException();
    }

    public void login(String userID, char[] rawPassword, String description, String clientID, String remoteHost) {
        throw new UnsupportedOperationException();
    }

    public void login(String userID, char[] rawPassword, Locale locale, String description, String clientID, String remoteHost) {
        throw new UnsupportedOperationException();
    }

    public void logout() throws RemoteKernelClientException, LoginIsRequiredException, ModuleNotFoundException, RemoteKernelInternalException, RemoteException {
        // Only the local ID is forgotten; nothing here tells the server to end the session.
        sessionID = null;
    }

    public void close() throws RemoteKernelClientException, ModuleNotFoundException, RemoteKernelInternalException, RemoteException {
        sessionID = null;
    }

    void loginWithSessionId(String sessionID) throws ModuleNotFoundException, RemoteException, RemoteKernelInternalException, RemoteKernelClientException {
        SessionManager sessionManager = context.getModuleProxy(SessionManager.class);
        SessionInfo sessionInfo = sessionManager.getSessionInfo(sessionID);
        // An unknown ID throws IllegalArgumentException, and the previously stored ID stays
        // unchanged.
        if (sessionInfo == null) {
            throw new IllegalArgumentException(String.format("no session found with sessionID %s", sessionID));
        }
        // The ID is stored only after the server has confirmed the session.
        this.sessionID = sessionID;
    }

    public <T> T getProxy(Class<T> moduleInterface) throws RemoteKernelClientException, ModuleNotFoundException, RemoteKernelInternalException, RemoteException, ProhibitedOperationException {
        return context.getModuleProxy(moduleInterface);
    }

    public Object invoke(ModuleName moduleName, Parameter param) throws RemoteKernelClientException, ModuleNotFoundException, NoSuchMethodException, RemoteKernelInternalException, RemoteException {
        throw new UnsupportedOperationException();
    }

    // /////////////////////////////////////////////////////////////
    //
    // implements OutboundSessionManager
    //
    // /////////////////////////////////////////////////////////////

    @Override
    public String getSessionID() {
        return this.sessionID;
    }

    // /////////////////////////////////////////////////////////////
    //
    // attributes
    //
    // /////////////////////////////////////////////////////////////

    public Object setAttribute(Object key, Object value) {
        // Returns the previous value for the key, or null; the HashMap is not synchronized.
        return attributes.put(key, value);
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    /**
     * Returns a class loader for the module; modules without a container use the kernel module loader.
     */
    @Override
    public ClassLoader getClassLoaderFor(ModuleName name) throws IOException {
        ClassLoader entry;
        String container = name.getContainer();
        // A module without a container uses the kernel ModuleLoader, which may throw IOException
        // on its first use if the kernel directories are missing.
        if (container == null) {
            entry = ModuleLoader.getInstance().getModuleClassLoader(name);
        } else {
            // Container modules are read from <home>/<container>/modules/<type>, with a new shared
            // loader over the container directory.
            File containerDir = new File(LocalSystem.getDataSpiderHomeDir(), container);
            ClassLoader sharedClassLoader = new SharedClassLoader(containerDir);
            // New loaders are made on each call, so classes loaded through two calls for the same
            // container are distinct.
            entry = new ModuleClassLoader(new File(containerDir, "modules/" + name.getType()), sharedClassLoader);
        }
        return entry;
    }

    // ///////////////////////////////////////////////////////////////
    //
    // private status
    //
    // ///////////////////////////////////////////////////////////////
    private final DataSpiderServerKernelContextImpl context;
    private String sessionID;
    private final Map<Object, Object> attributes = new HashMap<Object, Object>();
}
