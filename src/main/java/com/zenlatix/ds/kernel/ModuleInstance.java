/*
 * Manages one module bean. Construction picks a RemoteMethodInterceptor from the configuration.
 * load then creates the bean through BeanInstance in the module's class loader and hands it the
 * ModuleContext. The lifecycle calls (init, child discovery and wiring, startService, the shutdown
 * notices, stopService, destroy) each call a method of the same name on the bean by reflection and
 * quietly skip it when the bean has no such method. Every reflective call switches the thread
 * context class loader to the module loader and restores it in finally. load must come first and
 * only once, because it asserts the bean is still null and the other calls assert it is set.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.DefaultRemoteMethodInterceptor;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleConfigurationException;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleObject;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.RemoteMethodInterceptor;

import java.lang.reflect.Method;

/**
 * Holds a loaded module bean and calls its optional lifecycle methods by reflection.
 */
class ModuleInstance {

    // /////////////////////////////////////////////////////////////
    //
    // package methods
    //
    // /////////////////////////////////////////////////////////////

    ModuleInstance(ModuleConfiguration config) throws Exception {
        Assert.notNull(config, "ModuleConfiguration");
        this.moduleConf = config;
        this.moduleClassLoader = config.getClassLoader();
        // The module class loader is required, because bean creation, the interceptor lookup and
        // every call below run with it as the context loader.
        Assert.notNull(moduleClassLoader, "ModuleClassLoader");

        // With no interceptor class name the default interceptor is used; otherwise the named
        // class is loaded and initialized through the module class loader and built with its
        // no-argument constructor.
        String rmiClassName = config.getRemoteMethodInterceptorClassName();
        if (rmiClassName == null) {
            this.rmi = new DefaultRemoteMethodInterceptor();
        } else {
            // A named class that does not implement RemoteMethodInterceptor fails here with
            // ClassCastException, so construction fails too.
            this.rmi = (RemoteMethodInterceptor) Class.forName(rmiClassName, true, moduleClassLoader).newInstance();
        }
    }

    ModuleConfiguration getConf() {
        return moduleConf;
    }

    Object getTargetObject() {
        // Calling this before load fails the assertion instead of returning null.
        Assert.notNull(bean, "BeanInstance");
        return bean.getBean();
    }

    void load(ModuleContext context) throws Exception {
        // A second load is rejected, so one ModuleInstance never holds two beans.
        Assert.isNull(bean, "BeanInstance");
        Assert.notNull(context, "ModuleContext");

        String moduleClassName = moduleConf.getClassName();
        // A name made only of spaces, such as "  ", trims to "" and is rejected before any class
        // loading.
        if ((moduleClassName == null) || moduleClassName.trim().equals("")) {
            throw new ModuleConfigurationException("ModuleClassName");
        }

        // The current context loader is saved so that the finally block can put it back even when
        // bean construction throws.
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            // Code that runs while the bean is built and that looks up classes through the context
            // loader then finds the module's classes.
            Thread.currentThread().setContextClassLoader(moduleClassLoader);

            bean = new BeanInstance(moduleClassLoader, moduleClassName);
        } finally {
            Thread.currentThread().setContextClassLoader(oldClassLoader);
        }

        try {
            // setModuleContext is optional; its parameter type is given as a class name string,
            // which the bean lookup matches by name.
            invoke("setModuleContext", new Object[] { context }, new String[]{ ModuleContext.class.getName() });
        } catch (NoSuchMethodException ignore) {
        }
    }

    void init() throws Exception {
        Assert.notNull(bean, "BeanInstance");

        try {
            invoke("init", EMPTY_OBJECT_ARRAY, EMPTY_STRING_ARRAY);
        } catch (NoSuchMethodException ignore) {
        }
    }

    ModuleInstance[] getChildren() throws Exception {
        Assert.notNull(bean, "BeanInstance");

        try {
            // The children returned here are only constructed; none of their beans exist until
            // load is called on each one.
            ModuleConfiguration[] childConfig = (ModuleConfiguration[]) invoke("getChildConfigurations", EMPTY_OBJECT_ARRAY, EMPTY_STRING_ARRAY);
            ModuleInstance[] children = new ModuleInstance[childConfig.length];
            for (int i = 0; i < children.length; ++i) {
                children[i] = new ModuleInstance(childConfig[i]);
            }
            return children;
        } catch (NoSuchMethodException ignore) {
            // A bean without getChildConfigurations simply has no children.
            return new ModuleInstance[0];
        }
    }

    void addChild(ModuleInstance child) throws Exception {
        Assert.notNull(bean, "BeanInstance");
        Assert.notNull(child, "Child");

        try {
            // The parent receives the child's ModuleObject view rather than the bean, and that
            // view reads the child bean only when getObject is called.
            invoke("addChild", new Object[] { child.getModuleObject() }, new String[]{ ModuleObject.class.getName() });
        } catch (NoSuchMethodException ignore) {
        }
    }

    void startService() throws Exception {
        Assert.notNull(bean, "BeanInstance");

        try {
            invoke("startService", EMPTY_OBJECT_ARRAY, EMPTY_STRING_ARRAY);
        } catch (NoSuchMethodException ignore) {
        }
    }

    void shutdownDetected(long afterMillisec, boolean reboot) throws Exception {
        Assert.notNull(bean, "BeanInstance");

        try {
            // The arguments are boxed to Long and Boolean, while the signature names "long" and
            // "boolean" select the method that takes primitives.
            invoke("shutdownDetected", new Object[] { afterMillisec, reboot }, new String[]{ long.class.getName(), boolean.class.getName() });
        } catch (NoSuchMethodException ignore) {
        }
    }

    void beforeShutdown(long afterMillisec) throws Exception {
        Assert.notNull(bean, "BeanInstance");

        try {
            invoke("beforeShutdown", new Object[] { afterMillisec }, new String[]{ long.class.getName() });
        } catch (NoSuchMethodException ignore) {
        }
    }

    void startShutdown() throws Exception {
        Assert.notNull(bean, "BeanInstance");

        try {
            invoke("startShutdown", EMPTY_OBJECT_ARRAY, EMPTY_STRING_ARRAY);
        } catch (NoSuchMethodException ignore) {
        }
    }

    void stopService() throws Exception {
        Assert.notNull(bean, "BeanInstance");

        try {
            invoke("stopService", EMPTY_OBJECT_ARRAY, EMPTY_STRING_ARRAY);
        } catch (NoSuchMethodException ignore) {
        }
    }

    void destroy() throws Exception {
        Assert.notNull(bean, "BeanInstance");

        try {
            invoke("destroy", EMPTY_OBJECT_ARRAY, EMPTY_STRING_ARRAY);
        } catch (NoSuchMethodException ignore) {
        }
    }

    Object invoke(String operationName, Object[] params, String[] signature) throws Exception {
        return invoke(operationName, params, signature, false);
    }

    /**
     * When remote is true, the Method is resolved first and the call goes through the interceptor;
     * otherwise BeanInstance resolves and calls the method itself.
     */
    Object invoke(String operationName, Object[] params, String[] signature, boolean remote) throws Exception {

        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        try {
            Thread.currentThread().setContextClassLoader(moduleClassLoader);

            if (remote) {
                return rmi.invoke(bean.getMethod(operationName, params, signature), bean.getBean(), params);
            }

            return bean.invoke(operationName, params, signature);
        } finally {
            Thread.currentThread().setContextClassLoader(oldClassLoader);
        }
    }

    Object invoke(Method method, Object[] params) throws Exception {
        ClassLoader oldClassLoader = Thread.currentThread().getContextClassLoader();
        // This changes the accessible flag on the Method object passed in, so it stays set for the
        // caller after the call.
        if (!method.isAccessible()) {
            method.setAccessible(true);
        }

        try {
            Thread.currentThread().setContextClassLoader(moduleClassLoader);
            return bean.invoke(method, params);
        } finally {
            Thread.currentThread().setContextClassLoader(oldClassLoader);
        }
    }

    /**
     * The same ModuleObjectImpl is returned for the whole life of this instance, and it reads the
     * bean only when used, so it can be handed out before load.
     */
    ModuleObject getModuleObject() {
        return moduleObject;
    }

    // /////////////////////////////////////////////////////////////
    //
    // private static status
    //
    // /////////////////////////////////////////////////////////////

    private static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];

    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    // /////////////////////////////////////////////////////////////
    //
    // private class ModuleObjectImpl
    //
    // /////////////////////////////////////////////////////////////

    private class ModuleObjectImpl implements ModuleObject {

        @Override
        public Object getObject() {
            return ModuleInstance.this.getTargetObject();
        }

        @Override
        public ModuleConfiguration getConf() {
            return ModuleInstance.this.getConf();
        }

        @Override
        public boolean isService() {
            // Checks the loaded bean, so calling it before load fails the assertion in
            // getTargetObject.
            return ModuleService.class.isInstance(getObject());
        }
    }

    // /////////////////////////////////////////////////////////////
    //
    // private status
    //
    // /////////////////////////////////////////////////////////////

    private final ModuleObject moduleObject = new ModuleObjectImpl();

    private final ModuleConfiguration moduleConf;

    private final RemoteMethodInterceptor rmi;

    private final ClassLoader moduleClassLoader;

    /**
     * Stays null until load succeeds.
     */
    private BeanInstance bean;

}
