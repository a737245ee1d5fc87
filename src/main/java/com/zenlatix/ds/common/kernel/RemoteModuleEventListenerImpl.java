/*
 * Exported RMI object that routes each callback to one local listener object. The caller sends a
 * method key and marshalled arguments. invoke finds the listener's public method with the same
 * key, unmarshals the arguments and calls it, turning every failure into
 * RemoteKernelInternalException.
 */
package com.zenlatix.ds.common.kernel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Exported on the client: passes each call back from the server on to the local listener.
 */
public class RemoteModuleEventListenerImpl extends UnicastRemoteObject implements RemoteModuleEventListener {

    private static final long serialVersionUID = 1L;

    private final transient Object listener;

    public RemoteModuleEventListenerImpl(Object listener) throws RemoteException {
        this.listener = listener;
    }

    /**
     * Method name and parameter type names, so overloads differ.
     */
    public static String toMethodKey(Method method) {
        // For example, foo(String, int) yields "foo(java.lang.String,int)"; the return type and
        // the declaring class are not part of the key.
        StringBuilder key = new StringBuilder(method.getName()).append('(');
        Class[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            if (i > 0) {
                key.append(',');
            }
            key.append(types[i].getName());
        }
        return key.append(')').toString();
    }

    @Override
    public void invoke(String methodKey, RemoteKernelMarshalledObject param)
            throws NoSuchMethodException, RemoteKernelInternalException {
        Method[] methods = listener.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (toMethodKey(methods[i]).equals(methodKey)) {
                try {
                    // The marshalled value must deserialise to an Object[] of arguments, read with
                    // the listener class's loader so its types resolve.
                    methods[i].invoke(listener, (Object[]) param.get(listener.getClass().getClassLoader()));
                } catch (InvocationTargetException e) {
                    // The listener's own exception is unwrapped from the reflection wrapper before
                    // being rewrapped.
                    throw new RemoteKernelInternalException(e.getTargetException());
                } catch (Exception e) {
                    throw new RemoteKernelInternalException(e);
                }
                return;
            }
        }
        throw new NoSuchMethodException(methodKey);
    }
}
