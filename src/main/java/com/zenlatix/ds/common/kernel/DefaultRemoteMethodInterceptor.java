/*
 * The two protected hooks let subclasses change how a result is wrapped and which throwable is
 * rethrown. Other reflection failures, such as IllegalAccessException, pass out of invoke
 * unchanged.
 */
package com.zenlatix.ds.common.kernel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Invokes the method and returns its result as a RemoteKernelMarshalledObject; an exception the
 * method throws is thrown on as it is.
 */
public class DefaultRemoteMethodInterceptor implements RemoteMethodInterceptor {

    @Override
    public Object invoke(Method method, Object obj, Object[] params) throws Exception {
        Object ret;
        try {
            ret = method.invoke(obj, params);
        } catch (InvocationTargetException e) {
            // The unwrapped throwable is rethrown as an Exception or an Error; a throwable that is
            // neither, or a null from the hook, rethrows the InvocationTargetException itself.
            Throwable t = handleInvocationTargetException(e);
            if (t instanceof Exception) {
                throw (Exception) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw e;
        }
        // The result is wrapped even when it is null, which is what a void method returns.
        return handleReturnValue(method, obj, params, ret);
    }

    protected RemoteKernelMarshalledObject handleReturnValue(Method method, Object obj, Object[] params, Object ret)
            throws Exception {
        return new RemoteKernelMarshalledObject(ret);
    }

    protected Throwable handleInvocationTargetException(InvocationTargetException e) {
        return e.getTargetException();
    }
}
