package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.Assert;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A module bean created from its class name, with its methods called by name and parameter type
 * names.
 */
class BeanInstance {

    private final Object bean;

    BeanInstance(ClassLoader loader, String className) throws Exception {
        Assert.notNull(loader, "ClassLoader");
        Assert.notNullNorBlank(className, "className");
        this.bean = Class.forName(className, true, loader).getDeclaredConstructor().newInstance();
    }

    Object getBean() {
        return bean;
    }

    /**
     * The public method of the bean with the name and parameter type names given.
     *
     * @throws NoSuchMethodException when the bean has none
     */
    Method getMethod(String name, Object[] params, String[] signature) throws NoSuchMethodException {
        Method[] methods = bean.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name) && matches(methods[i].getParameterTypes(), signature)) {
                return methods[i];
            }
        }
        throw new NoSuchMethodException(bean.getClass().getName() + "." + name);
    }

    private static boolean matches(Class[] types, String[] signature) {
        if (types.length != signature.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (!types[i].getName().equals(signature[i])) {
                return false;
            }
        }
        return true;
    }

    Object invoke(String name, Object[] params, String[] signature) throws Exception {
        return invoke(getMethod(name, params, signature), params);
    }

    /**
     * Calls the method; an exception it throws is thrown on unwrapped.
     */
    Object invoke(Method method, Object[] params) throws Exception {
        try {
            return method.invoke(bean, params);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            if (t instanceof Exception) {
                throw (Exception) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw e;
        }
    }
}
