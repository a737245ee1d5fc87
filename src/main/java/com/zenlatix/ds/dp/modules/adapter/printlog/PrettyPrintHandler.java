/*
 * Formats each selected row as one log line, numbering rows from 1 and joining column values with
 * commas between a prefix and suffix read from messages.
 */
package com.zenlatix.ds.dp.modules.adapter.printlog;

import com.zenlatix.ds.common.xmlfw.table.Row;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

class PrettyPrintHandler implements RowPrintHandler {

	private static final String NOT_AVAILABLE_VALUE = "N/A";
	private static final String DELIMITER = ",";

	private final String prefix;
	private final String suffix;

	private final LogPrinterFactory.LoggingContextWrapper logger;
	/**
	 * Counts rows seen by this handler; a new handler is made per table printer, so numbering
	 * restarts each execute.
	 */
	private int rowCount = 0;

	PrettyPrintHandler(LogPrinterFactory.LoggingContextWrapper logger) {
		this.logger = logger;
		this.prefix = Messages.getString("PrintLogFromTableOperation.pretty_write.format.prefix");
		this.suffix = Messages.getString("PrintLogFromTableOperation.pretty_write.format.suffix");
	}

	@Override
	public void row(Row row, int[] columnNumbers) {
		// The prefix is a format string given the row number: row 3 with columns [0,2] holding a
		// and c logs prefix(3) + "a,c" + suffix.
		rowCount++;
		// columns of type -1 are printed as N/A
		String message = IntStream.of(columnNumbers).mapToObj(row::getColumn)
				.map(c -> c.getType() == -1 ? NOT_AVAILABLE_VALUE : c.toString())
				.collect(Collectors.joining(DELIMITER, String.format(prefix, rowCount), suffix));
		logger.log(message);
	}

}
