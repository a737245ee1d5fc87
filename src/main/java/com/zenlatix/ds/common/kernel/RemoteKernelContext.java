package com.zenlatix.ds.common.kernel;

import java.rmi.RemoteException;

/**
 * The kernel of the DataSpider server as a node sees it, local or over the network.
 */
public interface RemoteKernelContext {

    ModuleName getModuleName(Class moduleInterface)
            throws RemoteKernelClientException, ModuleNotFoundException, RemoteKernelInternalException, RemoteException;

    <T> T getModuleProxy(Class<T> moduleInterface)
            throws RemoteKernelClientException, ModuleNotFoundException, RemoteKernelInternalException, RemoteException;

    Object invoke(ModuleName module, Parameter param)
            throws RemoteKernelClientException, ModuleNotFoundException, NoSuchMethodException,
            RemoteKernelInternalException, RemoteException;
}
