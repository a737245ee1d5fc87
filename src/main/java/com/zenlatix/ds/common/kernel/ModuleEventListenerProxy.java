package com.zenlatix.ds.common.kernel;

import java.io.Serializable;

/**
 * A client's listener as the server keeps it: the client instance (VM) id and its remote
 * listener.
 */
public class ModuleEventListenerProxy implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String vmid;

    private final RemoteModuleEventListener remoteListener;

    public ModuleEventListenerProxy(String vmid, RemoteModuleEventListener remoteListener) {
        this.vmid = vmid;
        this.remoteListener = remoteListener;
    }

    public String getVMID() {
        return vmid;
    }

    public RemoteModuleEventListener getRemoteListener() {
        return remoteListener;
    }
}
