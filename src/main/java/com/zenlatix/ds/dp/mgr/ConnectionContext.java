package com.zenlatix.ds.dp.mgr;

import com.zenlatix.ds.common.fw.LoggingContext;

/**
 * What a connection (or an operation on it) offers the components it creates: its log, the
 * resources bound on it, its options and attributes.
 */
public interface ConnectionContext {

	LoggingContext getLoggingContext();

	/**
	 * The resource bound under the reference name, or null.
	 */
	ResourceComponent getResource(String referenceName) throws Exception;

	String getOption(String key);

	Object getAttribute(Object key);

	Object setAttribute(Object key, Object value);
}
