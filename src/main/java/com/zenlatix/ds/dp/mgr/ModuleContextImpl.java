/*
 * Adapts the kernel's module context to the one a data-processing module component sees. The class
 * loader, base folder, module name and proxies are read from the kernel context on each call; the
 * log is the one fixed at construction.
 */
package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

import java.io.File;

/**
 * The context of a module component over its kernel module context: kernel modules are found
 * through the kernel.
 */
class ModuleContextImpl implements DataProcessingModuleContext {

	private final ModuleContext kernelContext;
	private final LoggingContext log;

	ModuleContextImpl(ModuleContext kernelContext, LoggingContext log) {
		this.kernelContext = kernelContext;
		this.log = log;
	}

	public ClassLoader getClassLoader() {
		return kernelContext.getModuleClassLoader();
	}

	public File getModuleDir() {
		return kernelContext.getBaseDir();
	}

	public String getModuleName() {
		// Uses the type of the kernel's module name, as DataProcessingComponentManager does for
		// its own moduleName.
		return kernelContext.getModuleName().getType();
	}

	public <T> T getProxy(Class<T> proxyInterface) throws Exception {
		return kernelContext.getModuleProxy(proxyInterface);
	}

	public LoggingContext log() {
		return log;
	}
}
