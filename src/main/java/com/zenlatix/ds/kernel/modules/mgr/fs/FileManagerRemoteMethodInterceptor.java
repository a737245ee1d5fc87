/*
 * Catches stream return values of remote file manager calls and marshals a RemoteInputStream or
 * RemoteOutputStream wrapper in place of the stream. Any other return value goes to the default
 * handling of the superclass.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.common.fw.util.RemoteInputStream;
import com.zenlatix.ds.common.fw.util.RemoteOutputStream;
import com.zenlatix.ds.common.kernel.DefaultRemoteMethodInterceptor;
import com.zenlatix.ds.common.kernel.RemoteKernelMarshalledObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

/**
 * Hands the file manager's streams to remote callers as streams that stay on the server.
 */
public class FileManagerRemoteMethodInterceptor extends DefaultRemoteMethodInterceptor {

    @Override
    protected RemoteKernelMarshalledObject handleReturnValue(Method method, Object obj, Object[] params, Object ret)
            throws Exception {
        // The InputStream test comes first, so an object that is both an InputStream and an
        // OutputStream is wrapped as an input stream.
        if (ret instanceof InputStream) {
            return new RemoteKernelMarshalledObject(new RemoteInputStream((InputStream) ret));
        }
        if (ret instanceof OutputStream) {
            return new RemoteKernelMarshalledObject(new RemoteOutputStream((OutputStream) ret));
        }
        // Everything else, null included since instanceof is false for null, is marshalled by the
        // superclass.
        return super.handleReturnValue(method, obj, params, ret);
    }
}
