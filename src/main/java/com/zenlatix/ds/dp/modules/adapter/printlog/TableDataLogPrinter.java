/*
 * Passes table data through an operation while handing each row to a RowPrintHandler, and rebuilds
 * the rows into a new table that becomes the result. printLogAndSetResult either forwards the
 * input unchanged or creates a TableDataPrintHelper. The helper reads the input row by row, calls
 * the handler with the filtered column indices and copies every column into a builder. In parallel
 * stream processing mode the copy runs on its own thread, and the builder's result is stored
 * before that thread finishes; otherwise the copy completes first.
 */
package com.zenlatix.ds.dp.modules.adapter.printlog;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.SpliterableTableData;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.psp.PSPTableDataBuilder;

import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * @see TableData
 * @see SpliterableTableData
 * @see PSPTableDataBuilder
 */
class TableDataLogPrinter implements LogPrinter {

	private final LogPrinterFactory.LoggingContextWrapper logger;
	private final RowPrintHandler handler;
	private final OperationConfiguration conf;
	private final OperationContext context;

	private static final String LOG_DELIMITER = ",";

	TableDataLogPrinter(LogPrinterFactory.LoggingContextWrapper logger, RowPrintHandler handler, OperationConfiguration conf, OperationContext context) {
		this.logger = logger;
		this.handler = handler;
		this.conf = conf;
		this.context = context;
	}

	@Override
	public void printLogAndSetResult(Object inputData, Map<Object, Object> resultMap) throws Exception {
		if(inputData == null) {
			throw new InputDataNotFoundException();
		}

		// With logging off, copying is skipped only when no conversion is needed: a
		// non-spliterable input whose PSP builder type matches the context mode is forwarded as
		// is. A spliterable input, or a PSP input in non-PSP mode, still falls through to the
		// rebuild.
		if(!logger.enable()) {

			boolean isSpliterable = inputData instanceof SpliterableTableData;
			boolean isInputPSP = inputData instanceof PSPTableDataBuilder;
			boolean isOutputPSP = context.isParallelStreamProcessing();

			if(!isSpliterable && (isInputPSP == isOutputPSP)) {
				resultMap.put("output_data", inputData);
				return;
			}
		}

		// From here the input must be a TableData; any other type fails with ClassCastException.
		TableData data = (TableData)inputData;

		String filter = conf.getValue("prop.columnfilter").toString();
		context.log().debug(() -> Messages.getString("PrintLogFromTableOperation.message.column.filter", filter));
		FilterUtil.validate(filter);
		int[] indices = FilterUtil.toColumnIndices(filter, data.getColumnTypes().length);
		// toDebugString turns the zero-based indices into one-based numbers for this message.
		context.log().debug(() -> Messages.getString("PrintLogFromTableOperation.message.column.numbers", toDebugString(indices)));

		TableDataPrintHelper helper = new TableDataPrintHelper(data, indices);

		if(context.isParallelStreamProcessing()) {
			// Exceptions from the copy are handed to the PSP builder rather than thrown. The
			// thread is stored under the Thread.class key so the caller can reach it.
			Thread printingThread = new Thread(() -> {
				try {
					helper.print();
				} catch (Exception e) {
					helper.setPspThreadException(e);
				}
			});
			printingThread.start();
			resultMap.put(Thread.class, printingThread);
		} else {
			helper.print();
		}

		// In PSP mode this result is stored while the thread may still be adding rows.
		resultMap.put("output_data", helper.getResult());
	}

	private String toDebugString(int[] columnIndices) {
		// For example, indices [0, 2] become "1,3".
		return IntStream.of(columnIndices).map(i -> i + 1).mapToObj(Integer::toString).collect(Collectors.joining(LOG_DELIMITER));
	}

	final class TableDataPrintHelper {
		private final TableData inputData;
		private final TableDataBuilder builder;

		private final int[] columnIndices;

		private TableDataPrintHelper(TableData inputData, int[] columnIndices) throws Exception {
			this.inputData = inputData;
			// The builder kind follows the same mode flag that decides threading in
			// printLogAndSetResult.
			builder = context.isParallelStreamProcessing()
					? DataBuilderFactory.newPSPTableDataBuilder(inputData.getColumnTypes(), conf, context)
					: DataBuilderFactory.newTableDataBuilder(inputData.getColumnTypes(), conf, context);
			this.columnIndices = columnIndices;
		}

		Object getResult() {
			return builder.getResult();
		}

		void print() throws Exception {
			builder.startConstruction();
			try(TableRowIterator itr = inputData.getTableRowIterator()) {
				while(itr.hasNext()) {
					printRow(itr.next());
					// Checked after each row, so an interrupt stops the copy between rows.
					context.checkInterrupted();
				}
			} finally {
				// Runs even when the iterator, handler or interrupt check throws, so construction
				// is always ended.
				builder.endConstruction();
			}
		}

		private void printRow(Row row) throws Exception {
			builder.startRow();

			// The handler receives the column filter, but the loop below still copies every
			// column, so the output keeps the input's column layout.
			handler.row(row, columnIndices);

			int len = row.getColumnCount();
			for (int i = 0; i < len; i++) {
				builder.column(row.getColumn(i).getData());
			}

			builder.endRow();
		}

		void setPspThreadException(Exception e) {
			builder.setProducerThreadException(e);
		}
	}
}
