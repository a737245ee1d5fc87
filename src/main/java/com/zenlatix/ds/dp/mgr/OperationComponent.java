package com.zenlatix.ds.dp.mgr;

import java.util.Map;

/**
 * An operation of a module as the connection runs it.
 */
public interface OperationComponent extends DataProcessingComponent {

	/**
	 * Configures the operation from its properties and creates it.
	 */
	void init(Map operationProperties) throws Exception;

	Map execute(Map inputData) throws Exception;

	/**
	 * The next part of the results of an iterative operation; null when none is left.
	 */
	Map next() throws Exception;

	void close() throws Exception;
}
