/*
 * Exposes a module's setup as read-only values: where it lives, how it is loaded and named, and
 * which interfaces and interceptor it uses.
 */
package com.zenlatix.ds.common.kernel;

import java.io.File;

public interface ModuleConfiguration {

    File getBaseDir();

    ClassLoader getClassLoader();

    ModuleName getModuleName();

    String getDisplayName();

    String getClassName();

    String[] getModuleInterfaces();

    String getRemoteMethodInterceptorClassName();

    boolean isRequired();
}
