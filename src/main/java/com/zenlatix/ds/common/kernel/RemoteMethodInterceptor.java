package com.zenlatix.ds.common.kernel;

import java.lang.reflect.Method;

/**
 * Runs a module method called from a remote node and marshals what it returns.
 */
public interface RemoteMethodInterceptor {

    Object invoke(Method method, Object obj, Object[] params) throws Exception;
}
