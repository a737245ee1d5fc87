/*
 * Writes table input to a CSV target and reports how many lines were written. The constructor
 * reads the path, charset, delimiter, newline, header options and per-column names and quote flags
 * from the configuration. writeAndPutResult opens the stream from the provider, may write a header
 * row, then writes every input row and stores the writer's line count under "count". Rows come
 * from a sequential row iterator, or, for SpliterableTableData, from a fork-join executor whose
 * threads share one writer under a lock. Every value, header names included, passes through
 * createColumnValue for quoting.
 */
package com.zenlatix.ds.dp.share.adapter.csv.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.concurrent.ConcurrentExecutor;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.xmlfw.table.Column;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.SpliterableTableData;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.concurrent.ConcurrentExecutors;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.CSVUtil;
import com.zenlatix.ds.text.CSVWriter;
import com.zenlatix.ds.text.Newline;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Spliterator;
import java.util.function.Consumer;

public class CSVPutOperationHelper {

	private final OperationContext context;
	private final String filePath;
	private final String charset;
	private final String[] formatColumnNames;
	private final boolean[] formatColumnQuote;
	private final String newLine;
	private final boolean insertFirstLine;
	private final boolean notInsertFirstLineFileExist;
	/**
	 * This field is not final so setDelimiterChar can replace the configured delimiter. Call it
	 * before writeAndPutResult: the writer takes the delimiter when it is created, while quoting
	 * checks read it for each value.
	 */
	private char delimiterChar;

	public CSVPutOperationHelper(
			OperationContext context
			, OperationConfiguration configuration
			, CSVPutOperationConfigurationKeys configurationKeys
			) throws Exception {
		Assert.notNull(context, "OperationContext");
		Assert.notNull(configuration, "OperationConfiguration");
		Assert.notNull(configurationKeys, "CSVWriteOperationConfigurationKeys");
		
		this.context = context;
		this.filePath = configuration.getValue(configurationKeys.getFilePathKey()).toString();
		this.charset = configuration.getValue(configurationKeys.getCharsetKey()).toString();		
		this.delimiterChar = CSVCommonUtil.getDelimiter(configuration, configurationKeys, charset);
		this.newLine = Newline.getNewline(configuration.getValue(configurationKeys.getNewLineKey()).toString()).toString();
		this.insertFirstLine = configuration.getValue(configurationKeys.getInsertFirstLineKey()).toBoolean();
		this.notInsertFirstLineFileExist = configuration.getValue(configurationKeys.getNotInsertFirstLineFileExistKey()).toBoolean();
		
		this.formatColumnNames = CSVCommonUtil.getFormatColumnNames(configuration, configurationKeys);
		this.formatColumnQuote = CSVCommonUtil.getFormatColumnQuote(configuration, configurationKeys);
	}
	
	public void setDelimiterChar(char delimiterChar) {
		this.delimiterChar = delimiterChar;
	}

	public int writeAndPutResult(Map<String, Object> ret, Object data, OutputStreamProvider outputStreamProvider) throws Exception {
		Assert.notNull(outputStreamProvider, "OutputStreamProvider");

		context.log().finfo(() -> Messages.getString("log.write.start", filePath));
		
		// fileExists is asked before getOutputStream is called, so the answer reflects the target
		// as it was before opening.
		boolean notInsertFirstLine = notInsertFirstLineFileExist && outputStreamProvider.fileExists();
		try ( OutputStream out = outputStreamProvider.getOutputStream(); ) {
			try ( CSVWriter writer = new CSVWriter(out, charset, newLine, delimiterChar); ) {
				// The header is written when insertFirstLine is set, unless skip-when-exists is
				// set and the file exists. With both options true and an existing file, no header
				// is written.
				if (insertFirstLine && !notInsertFirstLine) {
					writeColumnNames(writer);
				}
				context.log().finest(() -> Messages.getString("log.write.3"));
				handleInput(data, writer);
				int count = writer.getNumberOfLines();
				context.log().info(() -> Messages.getString("log.write.end", count));
				// The count is stored as a string under "count" and also returned as an int.
				ret.put("count", String.valueOf(count));
				return count;
			}
		}
	}

	private void writeColumnNames(CSVWriter writer) throws Exception {
		context.log().finest(() -> Messages.getString("log.write.0"));

		writer.startRow();
		int i = 0;
		List<String> columnValuesToLog = new ArrayList<>();		
		for (String formatColumnName : formatColumnNames) {
			String columnValue = createColumnValue(formatColumnName, i);
			writer.column(columnValue);
			i++;
			if (context.log().isDebugEnabled()) {
				columnValuesToLog.add(columnValue);
			}
		}
		writer.endRow();
		context.log().debug(() -> Messages.getString("log.write.1")
				+ String.join(String.valueOf(delimiterChar), columnValuesToLog)
				+ Messages.getString("log.write.2"));
	}

	private void handleInput(Object data, CSVWriter writer) throws Exception {
		if (data instanceof SpliterableTableData) {
			context.log().debug(() -> Messages.getString("msg.enable.multithread.write"));
			// try-with-resources closes the spliterable table once all rows are written or a write
			// fails.
			try (SpliterableTableData spTable = (SpliterableTableData) data) {
				writeSpliterableInputRows(spTable, writer);
			}
		} else {
			writeStandardInputRows(data, writer);
		}
	}

	void writeStandardInputRows(Object data, CSVWriter writer) throws Exception {
		TableRowIterator i = null;
		try {
			i = DataParserFactory.newTableRowIterator(data);
			while(i.hasNext()) {
				writeRow(writer, i.next());
				// This is called after each row, so an interruption is noticed between rows rather
				// than only at the end.
				DataProcessingUtil.checkInterrupted();
			}
		} finally {
			if (i != null) {
				i.close();
			}
		}
	}

	void writeSpliterableInputRows(SpliterableTableData spTable, CSVWriter writer) throws Exception {
		Consumer<Row> consumer = row -> {
			try {
				// Locking on the shared writer keeps each row's startRow, column and endRow calls
				// together. The order of rows in the output still depends on thread scheduling,
				// not on input order.
				synchronized (writer) {
					writeRow(writer, row);
				}
			} catch (RuntimeException e) {
				throw e;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

		};
		Spliterator<Row> sp = spTable.spliterator();
		// The parallelism equals the number of processors the JVM reports.
		int thCount = Runtime.getRuntime().availableProcessors();
		context.log().finfo(() -> Messages.getString("msg.run.in.threads", thCount));
		ConcurrentExecutor executor = ConcurrentExecutors.newForkJoinExecutor(context.getProxy(DataSpiderSessionManager.class), context.log());
		executor.execute(thCount, sp, consumer);
	}

	private void writeRow(CSVWriter writer, Row record) throws Exception {
		List<String> columnValuesToLog = new ArrayList<>();
		writer.startRow();
		final int columnCount = record.getColumnCount();
		for(int i = 0; i < columnCount; i++) {
			Column column = record.getColumn(i);
			String columnValue = createColumnValue(column.getStringValue(), i);
			writer.column(columnValue);
			if (context.log().isDebugEnabled()) {
				columnValuesToLog.add(columnValue);
			}
		}
		writer.endRow();

		context.log().debug(() -> writer.getNumberOfLines()
				+ Messages.getString("log.write.4")
				+ String.join(String.valueOf(delimiterChar), columnValuesToLog)
				+ Messages.getString("log.write.5"));
	}

	/**
	 * columnCount is the zero-based column index, used to look up the quote flag. A null value is
	 * written as an empty string. A value is quoted when CSVUtil finds it needs quoting for the
	 * current delimiter, or when its column's flag is set.
	 */
	private String createColumnValue(String columnData, int columnCount) {
		if (columnData == null) {
			columnData = "";
		}
		
		if (CSVUtil.isQuoteNeeded(columnData, delimiterChar)) {
			return CSVUtil.toQuotedString(columnData);
		}
		
		if (formatColumnQuote(columnCount)) {
			return CSVUtil.toQuotedString(columnData);
		}
		
		return columnData;
	}

	/**
	 * Columns beyond the configured flags are never forced into quotes. With flags [true, false],
	 * index 2 fails the length check and returns false.
	 */
	private boolean formatColumnQuote(int columnCount) {
		if (formatColumnQuote.length > columnCount) {
			return formatColumnQuote[columnCount];
		} else {
			return false;
		}
	}
}
