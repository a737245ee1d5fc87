package com.zenlatix.ds.common.spi.system;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.io.File;

/**
 * What the server offers a plug-in module: its folder, class loader and name, the kernel modules by
 * interface, and its log.
 */
public interface PlugInModuleContext {

	ClassLoader getClassLoader();

	File getModuleDir();

	String getModuleName();

	<T> T getProxy(Class<T> proxyInterface) throws Exception;

	LoggingContext log();
}
