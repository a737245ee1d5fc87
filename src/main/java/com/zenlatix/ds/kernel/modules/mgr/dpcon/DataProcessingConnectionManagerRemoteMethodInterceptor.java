/*
 * Changes what a remote caller receives. When an intercepted method returns a
 * DataProcessingConnectionImpl, it is wrapped in a remote object, and that object's RMI stub is
 * sent inside a ClientDataProcessingConnection, so client calls reach the server-side connection.
 * Every other return value goes through the default marshalling.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.dp.remote.ClientDataProcessingConnection;
import com.zenlatix.ds.common.dp.remote.RemoteDataProcessingConnection;
import com.zenlatix.ds.common.kernel.DefaultRemoteMethodInterceptor;
import com.zenlatix.ds.common.kernel.RemoteKernelMarshalledObject;

import java.lang.reflect.Method;
import java.rmi.server.RemoteObject;

/**
 * Hands a remote caller of getConnection a client-side connection over the connection's remote
 * wrapper, which stays on the server with the connection.
 */
public class DataProcessingConnectionManagerRemoteMethodInterceptor extends DefaultRemoteMethodInterceptor {

    @Override
    protected RemoteKernelMarshalledObject handleReturnValue(Method method, Object obj, Object[] params, Object ret)
            throws Exception {
        if (ret instanceof DataProcessingConnectionImpl) {
            RemoteDataProcessingConnectionImpl remote = new RemoteDataProcessingConnectionImpl((DataProcessingConnectionImpl) ret);
            // RemoteObject.toStub throws NoSuchObjectException unless the wrapper is already
            // exported when this runs.
            return new RemoteKernelMarshalledObject(
                    new ClientDataProcessingConnection((RemoteDataProcessingConnection) RemoteObject.toStub(remote)));
        }
        return super.handleReturnValue(method, obj, params, ret);
    }
}
