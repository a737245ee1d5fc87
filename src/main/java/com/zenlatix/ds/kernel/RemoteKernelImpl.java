package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.Parameter;
import com.zenlatix.ds.common.kernel.RemoteKernel;
import com.zenlatix.ds.common.kernel.RemoteKernelInternalException;
import com.zenlatix.ds.common.kernel.RemoteKernelMarshalledObject;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The node's kernel exported over RMI: remote nodes look modules up and invoke them through it.
 */
class RemoteKernelImpl extends UnicastRemoteObject implements RemoteKernel {

    private static final long serialVersionUID = 1L;

    private final transient DataSpiderNode node;

    RemoteKernelImpl(DataSpiderNode node) throws RemoteException {
        this.node = node;
    }

    @Override
    public void ping() {
    }

    @Override
    public ModuleName getModuleName(Class moduleInterface) throws ModuleNotFoundException {
        return node.getModuleName(moduleInterface);
    }

    /**
     * A failure of the module method is passed back as the cause of a RemoteKernelInternalException.
     */
    @Override
    public RemoteKernelMarshalledObject invoke(ModuleName module, Parameter param)
            throws ModuleNotFoundException, NoSuchMethodException, RemoteKernelInternalException {
        ModuleInstance instance = node.getModuleInstance(module);
        try {
            return node.invokeFromRemote(instance, param);
        } catch (NoSuchMethodException e) {
            throw e;
        } catch (Throwable t) {
            throw new RemoteKernelInternalException(t);
        }
    }
}
