package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.kernel.Module;

/**
 * Calls listeners of client nodes back, one delivery thread per client instance.
 */
public interface DataSpiderCallbackManager extends Module {

    void startCallback(String instanceID);

    void endCallback(String instanceID);

    CallbackProxy newCallbackProxy(Class listenerIFace, ClassLoader clLoader);
}
