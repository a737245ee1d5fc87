/*
 * Holds the parameter and output names shared by the configurator, IO setup and operations.
 */
package com.zenlatix.ds.dp.modules.adapter.printlog;

final class PrintLogAdapterKeys {

	private PrintLogAdapterKeys() {
		// constant class
	}

	static final String OUTPUT = "output_data";
	static final String LOG_LEVEL = "prop.loglevel";
	static final String FILTER = "prop.columnfilter";

}
