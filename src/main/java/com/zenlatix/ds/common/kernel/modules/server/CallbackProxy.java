package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.ModuleEventListenerProxy;

/**
 * Hands each call on the listener facade to every registered client listener.
 */
public interface CallbackProxy {

    Object getListenerFacade();

    void addClient(ModuleEventListenerProxy client);

    void removeClient(ModuleEventListenerProxy client);
}
