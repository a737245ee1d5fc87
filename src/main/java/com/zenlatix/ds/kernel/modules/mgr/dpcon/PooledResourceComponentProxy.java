/*
 * A proxy that gets its resource component from a named pool through the connection manager, keyed
 * by an execution type. When a runtime context is given, the type and whether fallback is allowed
 * come from its script runner options. Without a context, the type is "default" and fallback is
 * off.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.script.runtime.RuntimeContext;

import java.io.IOException;

class PooledResourceComponentProxy extends ResourceComponentProxy {

    private String poolName;
    private String type;
    private boolean enableTypeSwitch;

    PooledResourceComponentProxy(String poolName,
            DataSpiderDataProcessingConnectionManagerImpl connectionManager,
            DataProcessingConnectionImpl connectionImpl, RuntimeContext runtimeContext) {
        super(connectionManager, connectionImpl);
        this.poolName = poolName;
        
        if (runtimeContext != null) {
            // A null result from toType is replaced by "default".
            type = ExecutionTypes.toType(runtimeContext.getScriptRunnerOption("TYPE"));
            if (type == null) {
                type = "default";
            }
            enableTypeSwitch = runtimeContext.getScriptRunnerOptionForBoolean("ENABLE_TYPE_SWITCH");
        } else {
            type = "default";
            enableTypeSwitch = false;
        }
    }


    /**
     * Example: a non-default type T with switching enabled asks the pool for T first and, on
     * PlugInException, retries once with "default". A second failure is rethrown, as is any
     * failure when switching is off or the type is already "default". Other exceptions are not
     * retried and are wrapped in PlugInException.
     */
    ResourceComponent loadComponent() throws PlugInException, IOException {
        try {
            try {
                return connectionManager.getPooledResource(poolName, type, connectionImpl);
            } catch (PlugInException e) {
                if (!"default".equals(type) && enableTypeSwitch) {
                    return connectionManager.getPooledResource(poolName, "default", connectionImpl);
                }
                throw e;
            }
        } catch (PlugInException e) {
            throw e;
        } catch (Exception e) {
            throw new PlugInException(e);
        }
    }
}
