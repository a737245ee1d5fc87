package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.io.File;

/**
 * The context of an operation or resource: the module's context, joined to the connection that
 * runs it when there is one. The log is the connection's, so that operations log where the script
 * that runs them logs.
 */
class OperationContextImpl implements OperationContext, ResourceContext {

	static final String KEY_OPTION_PARALLEL_STREAM_PROCESSING = "KEY_OPTION_PARALLEL_STREAM_PROCESSING"; //$NON-NLS-1$

	private final DataProcessingModuleContext moduleContext;
	private ConnectionContext connectionContext;

	OperationContextImpl(DataProcessingModuleContext moduleContext, ConnectionContext connectionContext) {
		this.moduleContext = moduleContext;
		this.connectionContext = connectionContext;
	}

	/**
	 * A pooled resource's context follows the connection it is handed to.
	 */
	void setConnectionContext(ConnectionContext connectionContext) {
		this.connectionContext = connectionContext;
	}

	public LoggingContext log() {
		if (connectionContext != null && connectionContext.getLoggingContext() != null) {
			return connectionContext.getLoggingContext();
		}
		return moduleContext.log();
	}

	public <T> T getProxy(Class<T> proxyInterface) throws Exception {
		return moduleContext.getProxy(proxyInterface);
	}

	public ClassLoader getClassLoader() {
		return moduleContext.getClassLoader();
	}

	public File getModuleDir() {
		return moduleContext.getModuleDir();
	}

	public String getModuleName() {
		return moduleContext.getModuleName();
	}

	public Resource getResource(String referenceName) throws Exception {
		if (connectionContext == null) {
			return null;
		}
		ResourceComponent resource = connectionContext.getResource(referenceName);
		return resource == null ? null : resource.getResource();
	}

	public Object getAttribute(String key) {
		return connectionContext == null ? null : connectionContext.getAttribute(key);
	}

	public Object setAttribute(String key, Object value) {
		return connectionContext == null ? null : connectionContext.setAttribute(key, value);
	}

	public String getOption(String key) {
		return connectionContext == null ? null : connectionContext.getOption(key);
	}

	public boolean isParallelStreamProcessing() {
		return Boolean.parseBoolean(getOption(KEY_OPTION_PARALLEL_STREAM_PROCESSING));
	}

	public void checkInterrupted() throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
	}
}
