package com.zenlatix.ds.dp.spi;

import java.util.Map;

/**
 * One run of an operation: input values by key in, result values by key out.
 */
public interface Operation {

	Map execute(Map inputData) throws Exception;

	void destroy() throws Exception;
}
