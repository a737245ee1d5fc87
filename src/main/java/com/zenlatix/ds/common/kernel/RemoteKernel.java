package com.zenlatix.ds.common.kernel;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The server kernel as exported over RMI; clients fetch its stub from /naming/RemoteKernel.
 */
public interface RemoteKernel extends Remote {

    void ping() throws RemoteException;

    ModuleName getModuleName(Class moduleInterface)
            throws ModuleNotFoundException, RemoteKernelInternalException, RemoteException;

    RemoteKernelMarshalledObject invoke(ModuleName module, Parameter param)
            throws ModuleNotFoundException, NoSuchMethodException, RemoteKernelInternalException, RemoteException;
}
