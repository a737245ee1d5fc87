/*
 * Failures are split by source: ModuleNotFoundException for an unknown module,
 * ModuleInternalException from invoke, and RemoteException with the remote-kernel exceptions when
 * reaching the server kernel.
 */
package com.zenlatix.ds.common.kernel;

import com.zenlatix.ds.common.auth.LoginIsRequiredException;

import java.io.File;
import java.rmi.RemoteException;

/**
 * What the kernel gives each module: its folder, name, class loaders, stored attributes, the
 * current session and the other modules.
 */
public interface ModuleContext {

    File getBaseDir();

    ModuleName getModuleName();

    boolean isDataSpiderServerNode();

    ClassLoader getModuleClassLoader();

    ClassLoader getKernelClassLoader();

    ModuleAttributes getAttributes();

    ModuleAttributesTransaction getAttributesTransaction();

    Session getSession();

    Session getSessionRequired(String name) throws LoginIsRequiredException;

    ModuleName getModuleName(Class moduleInterface) throws ModuleNotFoundException;

    <T> T getModuleProxy(Class<T> moduleInterface) throws ModuleNotFoundException;

    /**
     * Unlike getModuleProxy, which looks a module up by its interface, invoke names the module
     * directly and passes one Parameter.
     */
    Object invoke(ModuleName module, Parameter param)
            throws ModuleNotFoundException, NoSuchMethodException, ModuleInternalException;

    RemoteKernelContext getDataSpiderServerKernelContext()
            throws RemoteKernelClientException, RemoteKernelInternalException, RemoteException;
}
