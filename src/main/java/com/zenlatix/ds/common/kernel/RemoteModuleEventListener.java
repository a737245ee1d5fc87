package com.zenlatix.ds.common.kernel;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A listener of a remote node that the server calls back over RMI.
 */
public interface RemoteModuleEventListener extends Remote {

    void invoke(String methodKey, RemoteKernelMarshalledObject param)
            throws NoSuchMethodException, RemoteKernelInternalException, RemoteException;
}
