/*
 * Replaces an InputStream or OutputStream returned by a remote call with a RemoteInputStream or
 * RemoteOutputStream wrapper, then packs the result into a RemoteKernelMarshalledObject.
 */
package com.zenlatix.ds.kernel.modules.mgr.pr;

import com.zenlatix.ds.common.fw.util.RemoteInputStream;
import com.zenlatix.ds.common.fw.util.RemoteOutputStream;
import com.zenlatix.ds.common.kernel.DefaultRemoteMethodInterceptor;
import com.zenlatix.ds.common.kernel.RemoteKernelMarshalledObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class ProjectRepositoryManagerRemoteMethodInterceptor
        extends
        DefaultRemoteMethodInterceptor {

    /**
     * Only ret decides the result; method, obj and params are not read.
     */
    protected RemoteKernelMarshalledObject handleReturnValue(Method method,
            Object obj, Object[] params, Object ret) throws Exception {
        Object result = ret;
        if (ret instanceof InputStream) {
            result = new RemoteInputStream((InputStream) ret);
        }
        else if (ret instanceof OutputStream) {
            result = new RemoteOutputStream(
                    (OutputStream) ret);
        }
        // Other values, including null, fail both instanceof checks and are packed unchanged.
        return new RemoteKernelMarshalledObject(result);
    }

}
