/*
 * Runs the XML print step on whatever object is under "main_data", passing it uncast to the XML
 * printer with a fresh result map.
 */
package com.zenlatix.ds.dp.modules.adapter.printlog;

import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

public class PrintLogFromXmlDataOperation implements Operation {

	private final OperationContext context;
	private final OperationConfiguration conf;

	public PrintLogFromXmlDataOperation(OperationConfiguration conf, OperationContext context)
			throws Exception {
		this.context = context;
		this.conf = conf;
	}

	@Override
	public Map execute(Map inputDataMap) throws Exception {
		Object inputData = inputDataMap.get("main_data");
		// No column filter applies here; the printer is built from the level setting alone.
		LogPrinter logPrinter = LogPrinterFactory.createXmlLogPrinter(context, conf);
		Map ret = new HashMap<>();
		logPrinter.printLogAndSetResult(inputData, ret);
		return ret;
	}

	@Override
	public void destroy() throws Exception {
		// do nothing
	}

}
