/*
 * Declares a client session to a server: connection upkeep through ping, reconnect and observers,
 * three login overloads that add client ID, remote host and locale in turn, logout and close, and
 * module access either as a typed proxy or by invoking a module by name with a Parameter.
 * setAttribute and getAttribute expose a key-value store keyed by any Object.
 */
package com.zenlatix.ds.common.shell;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.RemoteKernelClientException;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;

import java.rmi.RemoteException;
import java.util.Locale;

/**
 * A logged-in connection to a DataSpider server, through which modules are reached.
 */
public interface DataSpiderShell {

    void ping() throws Exception;

    void reconnect() throws Exception;

    void addObserver(DataSpiderShellObserver observer) throws Exception;

    boolean removeObserver(DataSpiderShellObserver observer) throws Exception;

    void login(String userID, char[] rawPassword, String description) throws Exception;

    void login(String userID, char[] rawPassword, String description, String clientID, String remoteHost)
            throws Exception;

    void login(String userID, char[] rawPassword, Locale locale, String description, String clientID,
            String remoteHost) throws Exception;

    /**
     * logout and close declare specific remote and module exceptions where login declares plain
     * Exception, so callers can catch their failures by type.
     */
    void logout() throws RemoteKernelClientException, LoginIsRequiredException, ModuleNotFoundException,
            RemoteKernelInternalException, RemoteException;

    void close() throws RemoteKernelClientException, ModuleNotFoundException, RemoteKernelInternalException,
            RemoteException;

    <T> T getProxy(Class<T> moduleInterface) throws RemoteKernelClientException, ModuleNotFoundException,
            RemoteKernelInternalException, RemoteException, ProhibitedOperationException;

    /**
     * Reaches a module by name instead of by interface; unlike getProxy it declares
     * NoSuchMethodException.
     */
    Object invoke(ModuleName moduleName, Parameter param) throws RemoteKernelClientException,
            ModuleNotFoundException, NoSuchMethodException, RemoteKernelInternalException, RemoteException;

    String getSessionID();

    Object setAttribute(Object key, Object value);

    Object getAttribute(Object key);
}
