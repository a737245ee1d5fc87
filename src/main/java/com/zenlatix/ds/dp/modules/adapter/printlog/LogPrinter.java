/*
 * Contract for writing input data to the log and filling the operation's result map.
 */
package com.zenlatix.ds.dp.modules.adapter.printlog;

import java.util.Map;

interface LogPrinter {

	void printLogAndSetResult(Object data, Map<Object, Object> ret) throws Exception;

}
