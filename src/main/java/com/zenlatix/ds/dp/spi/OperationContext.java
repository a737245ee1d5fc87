package com.zenlatix.ds.dp.spi;

/**
 * The context of one operation: the resources bound on its connection, the connection's
 * attributes and options.
 */
public interface OperationContext extends DataProcessingModuleContext {

	/**
	 * The resource bound under the reference name, or null.
	 */
	Resource getResource(String referenceName) throws Exception;

	Object getAttribute(String key);

	Object setAttribute(String key, Object value);

	String getOption(String key);

	boolean isParallelStreamProcessing();

	/**
	 * Throws InterruptedException when the running thread has been interrupted.
	 */
	void checkInterrupted() throws InterruptedException;
}
