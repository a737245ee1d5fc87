package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.Resource;

import java.util.Map;

/**
 * A resource of a module as connections and pools use it: created by init, set up for each
 * connection, cleaned up after it and destroyed at the end. A pooled resource goes back to its pool
 * on close.
 */
public interface ResourceComponent extends DataProcessingComponent {

	/**
	 * Takes back the resources it handed out.
	 */
	interface Pool {
		void resourceClosed(Object key, ResourceComponent resource) throws Exception;
	}

	void setPool(Pool pool, Object key);

	void init(Map resourceProperties) throws Exception;

	void setup(ConnectionContext connectionContext) throws Exception;

	void cleanup() throws Exception;

	/**
	 * Returns the resource to its pool, or cleans it up and destroys it when it has none.
	 */
	void close() throws Exception;

	void destroy(LoggingContext log) throws Exception;

	Resource getResource();
}
