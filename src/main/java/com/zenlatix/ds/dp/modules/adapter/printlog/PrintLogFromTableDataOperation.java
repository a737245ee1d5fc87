/*
 * Runs the table print step: it reads the table under "main_data", builds a printer from the
 * current configuration and fills a fresh result map.
 */
package com.zenlatix.ds.dp.modules.adapter.printlog;

import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.HashMap;
import java.util.Map;

public class PrintLogFromTableDataOperation implements Operation {

	private final OperationContext context;
	private final OperationConfiguration conf;

	public PrintLogFromTableDataOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		this.context = context;
		this.conf = conf;
	}

	@Override
	public Map execute(Map inputDataMap) throws Exception {
		// The key matches the input declared by ConfiguratorUtil.createDefaultOperationIO; a value
		// that is not TableData fails the cast with ClassCastException.
		TableData inputData = (TableData) inputDataMap.get("main_data");
		// The printer is rebuilt on every execute, so the level is looked up again and row
		// numbering starts fresh per run.
		LogPrinter logPrinter = LogPrinterFactory.createTableLogPrinter(context, conf);
		Map ret = new HashMap<>();
		logPrinter.printLogAndSetResult(inputData, ret);
		return ret;
	}

	@Override
	public void destroy() throws Exception {
		// do nothing
	}

}
