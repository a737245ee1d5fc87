/*
 * Reads a delimited text file described by the operation configuration and stores the parsed rows
 * in a result map under "main_data". readAndPutResult first opens the stream and builds a parser
 * once, only to surface missing-file or charset errors early. It then picks one of three result
 * shapes: a builder fed by a producer thread for parallel stream processing, a holder of two
 * deferred suppliers when parallel mode is configured, or a table read eagerly otherwise. Every
 * path parses through the inner CSVHandler, which skips leading lines and the optional header,
 * drops surplus fields and turns empty fields into null.
 */
package com.zenlatix.ds.dp.share.adapter.csv.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.xmlfw.table.SpliterableTableData;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.CSVParser;
import com.zenlatix.ds.text.FieldParserHandler;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;
import com.zenlatix.ds.xmlfw.table.TableDataSpliterators;
import com.zenlatix.ds.xmlfw.table.TableDataSupplierHolder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class CSVGetOperationHelper {

	private final OperationContext context;

	private final OperationConfiguration configuration;

	private final String filePath;
	private final String charset;
	private final String[] columnNames;
	private final boolean skipFirstLine;
	private final int startLineNumber;
	/**
	 * Not final so setDelimiterChar can override the configured delimiter after construction; the
	 * new value is used by every parser created afterwards.
	 */
	private char delimiterChar;
	/**
	 * May be null; when present it is closed by the producer thread in the parallel-stream path
	 * once parsing ends.
	 */
	private final FileConnection fileConnection;
	private final boolean parallelEnabled;

	/**
	 * 通常生成処理
	 *
	 * @param context
	 * @param configurationKeys
	 * @throws Exception
	 */
	public CSVGetOperationHelper(OperationContext context, OperationConfiguration configuration, CSVGetOperationConfigurationKeys configurationKeys) throws Exception {
		this(context, configuration, configurationKeys, null);
	}

	/**
	 * 並列処理用の生成処理
	 *
	 * @param context
	 * @param configurationKeys
	 * @param fileConnection 再利用するファイルコネクション
	 * @throws Exception
	 */
	public CSVGetOperationHelper(OperationContext context, OperationConfiguration configuration, CSVGetOperationConfigurationKeys configurationKeys, FileConnection fileConnection) throws Exception {
		//並列処理: コンテキストを保持しておく。
		this.context = context;

		this.configuration = configuration;

		filePath = configuration.getValue(configurationKeys.getFilePathKey()).toString();
		charset = configuration.getValue(configurationKeys.getCharsetKey()).toString();
		delimiterChar = CSVCommonUtil.getDelimiter(configuration, configurationKeys, charset);
		columnNames = CSVCommonUtil.getFormatColumnNames(configuration, configurationKeys);
		skipFirstLine = configuration.getValue(configurationKeys.getSkipFirstLineKey()).toBoolean();
		startLineNumber = CSVCommonUtil.getStartLineNumber(configuration, configurationKeys);

		//並列処理: ファイルコネクションを親から受け取れる。
		this.fileConnection = fileConnection;

		//並列処理: この処理を利用可能か判定。
		parallelEnabled = configuration.getValue(configurationKeys.getEnableParallelKey()).toBoolean(false);
	}

	public void setDelimiterChar(char delimiterChar) {
		this.delimiterChar = delimiterChar;
	}

	public void readAndPutResult(Map ret, InputStreamProvider inputStreamProvider) throws Exception  {

		// Fail before any file access if no stream source was supplied.
		Assert.notNull(inputStreamProvider, "InputStreamProvider");

		// Runs before the branch so file and charset problems are thrown here as checked
		// exceptions instead of surfacing later inside a supplier or the producer thread.
		validateFileAndCharset(inputStreamProvider);

		Object result;
		// Parallel stream processing in the context takes priority over the configured parallel
		// flag.
		if(context.isParallelStreamProcessing()) {
			//並列処理: 並列ストリーム処理用
			result = createPSPResultData(ret, inputStreamProvider);
		}
		else if (parallelEnabled) {
			//並列処理: 通常生成
			result = createTableDataSupplierHolder(ret, inputStreamProvider);
		}
		else {
			result = createSimpleResultData(ret, inputStreamProvider);
		}

		ret.put("main_data", result);
	}

	private void validateFileAndCharset(InputStreamProvider inputStreamProvider) throws Exception {
		//ファイルの存在やファイルの文字コードの確認はここで行う。
	    try(
		    InputStream in = inputStreamProvider.getInputStream(); //ファイルの存在確認も兼ねる。
	    		CSVParser parser = new CSVParser(in, charset, delimiterChar);
	    	){
			//パーサーを生成できれば確認済みとする。
	    }
		catch(RuntimeException e) {
			// Parser and stream errors may arrive wrapped in a RuntimeException; the cause is
			// unwrapped so the caller sees the underlying exception, and a non-Exception cause is
			// wrapped in a plain Exception.
			Throwable cause = e.getCause();
			if(cause != null) {
				if(cause instanceof Exception) {
					throw (Exception)cause;
				}
				else {
					throw new Exception(cause);
				}
			}
			// With no cause there is nothing to unwrap, so the original runtime exception
			// propagates unchanged.
			throw e;
		}
	}

	private Object createTableDataSupplierHolder(Map ret,  InputStreamProvider inputStreamProvider) throws Exception {

		//事前にColumn Typeを与える。すべての列が同じ型コードになる。
		int[] columnTypes = new int[columnNames.length];
		// Every column gets the same type code 9; the format supplies only names, so no per-column
		// typing is attempted.
		Arrays.fill(columnTypes, 9);
		boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(configuration, context);

		//ret はラムダで共有する。
		Supplier<TableData> tableDataSp = () -> createSimpleResultData(ret, inputStreamProvider);
		Supplier<SpliterableTableData> spliterSp = ()-> createSpliterableTableData(ret, inputStreamProvider);

		//Suppliableを返す。
		return new TableDataSupplierHolder(
				tableDataSp,
				spliterSp,
				columnTypes,
				largeData);
	}

	// 並列ストリーム処理用の結果データを生成する。
	private Object createPSPResultData(Map ret, InputStreamProvider inputStreamProvider) throws Exception {
		context.log().finfo(()-> Messages.getString("log.read.start", filePath));

		//finallyで入力ストリームとパーサーをクローズするかどうかのフラグ
		boolean closeInputStream = true;
		//クローズ用に入力ストリームとパーサーのインスタンスを宣言する。
		InputStream in = null;
		CSVParser parser = null;
		try {
			ret.put("filePath", filePath);

		    // 読み込む
			in = inputStreamProvider.getInputStream();
			// Assigned to the outer variables so the finally block can close them if anything
			// fails before the producer thread starts.
			parser = new CSVParser(in, charset, delimiterChar);

		    int[] columnTypes = new int[columnNames.length];
		    Arrays.fill(columnTypes, 9);


			context.log().finest(()->Messages.getString("log.read.0"));

		    TableDataBuilder builder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes, configuration, context);
		    // Effectively-final alias so the lambda can report producer errors to the builder.
		    TableDataBuilder pspBuilder = builder;
		    CSVHandler handler = new CSVHandler(builder, columnTypes);

		    //非同期で実行するようにスレッドを生成
		    //TableDataにproducerスレッドを渡す
		    CSVParser finParser = parser;
		    InputStream finIn = in;
		    // The producer parses in the background while the consumer pulls rows from the builder
		    // result returned below, so parsing and consumption overlap.
		    Thread t = new Thread(()-> {
		    	try {
		    		finParser.parse(handler);
		    		int count = handler.getRowCount();
		    		context.log().info(()-> Messages.getString("log.read.end", count));
				}
		    	catch(Throwable e) {
					//Producerでキャッチしたスロー可能をBuilderに通知する
					pspBuilder.setProducerThreadException(e);
		    	}
		    	finally {
		    		//Producerが終了した時点でInputStreamとParserはクローズ可能
		    		try {
		    			finIn.close();
		    			finParser.close();
		    		}
		    		catch(Exception e) {
		    			//Producerでキャッチしたスロー可能をBuilderに通知する
		    			pspBuilder.setProducerThreadException(e);
		    		}

		    		//ファイルコネクションを受け取っている場合はここでクローズする。
		    		try {
		    			if(fileConnection != null) {
		    				fileConnection.closeInputStream();
		    			}
		    		}
		    		catch(Exception e) {
		    			//Producerでキャッチしたスロー可能をBuilderに通知する
		    			pspBuilder.setProducerThreadException(e);
		    		}
		    	}
		    });

		    // Stores the thread under the Thread class key so callers can find and, for example,
		    // join it.
		    ret.put(java.lang.Thread.class, t);
			t.start();

			// From here the producer thread owns the stream and parser; clearing the flag stops
			// the finally block from closing them while parsing is still running.
			closeInputStream = false;
			return builder.getResult();
		}
		finally {
			//このメソッド内でエラーが発生した場合はリソースを解放する。
			if(closeInputStream) {
				if(in != null) {
					in.close();
				}
				if(parser != null) {
					parser.close();
				}
			}
		}
	}


	/**
	 * Throws only unchecked exceptions so it can be called from a Supplier lambda, whose get
	 * method cannot declare checked ones.
	 */
	private TableData createSimpleResultData(Map ret, InputStreamProvider inputStreamProvider) {
		context.log().finfo(()-> Messages.getString("log.read.start", filePath));

		ret.put("filePath", filePath);

		// 読み込む
		try(
			InputStream in = inputStreamProvider.getInputStream();
            CSVParser parser = new CSVParser(in, charset, delimiterChar);
	    ){

		    int[] columnTypes = new int[columnNames.length];
		    Arrays.fill(columnTypes, 9);

			context.log().finest(()->Messages.getString("log.read.0"));

		    TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, configuration, context);
			CSVHandler handler = new CSVHandler(builder, columnTypes);
			parser.parse(handler);
	    	int count = handler.getRowCount();
			context.log().info(()-> Messages.getString("log.read.end", count));
			// The count is stored as a string, for example "42" after forty-two data rows; header
			// and pre-start lines are not counted.
			ret.put("count", String.valueOf(count));

			//TableDataBuilder => TableDataに変換されて返される。
			return (TableData)builder.getResult();
	    }
		//チェック例外はRuntimeExceptionに変換する。
		catch(RuntimeException e) {
			throw e;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}

	private SpliterableTableData createSpliterableTableData(Map ret, InputStreamProvider inputStreamProvider) {
		context.log().finfo(()-> Messages.getString("log.read.start", filePath));

		ret.put("filePath", filePath);

		//カラム情報の取得 CreateSimpleResultDataと同じ
	    int[] columnTypes = new int[columnNames.length];
	    Arrays.fill(columnTypes, 9);
		context.log().finest(()->Messages.getString("log.read.0"));

	    try {
			// Without a known file size the data cannot be split, so the whole file is read
			// eagerly and wrapped as a single spliterable table.
			if(!inputStreamProvider.canGetFileSize()) {
				TableData tableData = createSimpleResultData(ret, inputStreamProvider);
				//SpliteriableTableDataを返す
				return TableDataSpliterators.newSpliterableTableData(tableData);
			}
			else {

				//先頭行の長さを取得する。

				//改行文字はローカルに依存するので LineSeparatorの長さを加算する。
				int firstLineLength = LocalSystem.getLineSeparator().length();
			    try(
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStreamProvider.getInputStream(), charset));
					){
					String firstLine = reader.readLine();
					// An empty file yields null, leaving only the separator length.
					if(firstLine != null) {
						//改行文字は firstLine に含まれない。
						firstLineLength += firstLine.length();
					}
			    }

			    //大量データフラグがあったら大量データ処理を行う。
				boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(configuration, context);

				// The spliterator receives the stream source rather than an open stream, together
				// with the first-line length and header flag.
				RowSpliteratorImpl splitr = new RowSpliteratorImpl(
						inputStreamProvider, firstLineLength, charset, delimiterChar, columnTypes, skipFirstLine, context.log());

				//クローズ用のハンドラーを取得する。
				Runnable closeHandler = splitr.getCloseHandler();

				//SpliteriableTableDataを返す
				return TableDataSpliterators.newSpliterableTableData(
						splitr, columnTypes, largeData, closeHandler);
			}

	    }
		//チェック例外はRuntimeExceptionに変換する。
		catch(RuntimeException e) {
			throw e;
		}
		catch(Exception e) {
			throw new RuntimeException(e);
		}
	}


	/**
	 * Receives parser callbacks per file, line and field, and translates them into builder rows;
	 * it keeps per-file state, so each parse needs a fresh instance.
	 */
	private class CSVHandler implements FieldParserHandler {

		private final TableDataBuilder builder;

		private final int formatColumnCount;

		private boolean isFirstLine = true;

		private int rowCount = 0;

		/**
		 * One-based index of the next field in the current line; set to 1 at the start of each
		 * counted line.
		 */
		private int columnCount = 0;

		/** Lines before the start line are not data; "first line" means the start line. */
		private int linesToSkip = startLineNumber - 1;

		/**
		 * Holds the current row's fields only while debug logging is enabled, so the row can be
		 * logged joined by the delimiter.
		 */
		private List<String> columnStringsToLog = new ArrayList<String>();


		CSVHandler(TableDataBuilder builder, int[] columnTypes) throws Exception {
			this.builder = builder;
			this.formatColumnCount = columnTypes.length;
		}

		public void startOfFile(char delimChar, char quoteChar) throws Exception {
			builder.startConstruction();
		}

		public void endOfFile() throws Exception {
			builder.endConstruction();
		}

		public void startOfLine() throws Exception {
			// With no format columns no rows are built at all; pre-start lines are left for
			// endOfLine to count down.
			if (formatColumnCount < 1 || linesToSkip > 0) {
				return;
			}
			if (isFirstLine && skipFirstLine) {
				// 先頭行はスキップする
			} else {
				builder.startRow();
			}
			columnCount = 1;
		}

		/**
		 * The countdown happens here, at line end, so each skipped line is counted exactly once
		 * after all of its fields were ignored.
		 */
		public void endOfLine() throws Exception {
			if (linesToSkip > 0) {
				linesToSkip--;
				return;
			}
			if (formatColumnCount < 1) {
				return;
			}
			// The header row was never started, so it is neither ended nor counted; the flag
			// clears after the first non-skipped line.
			if (isFirstLine && skipFirstLine) {
				isFirstLine = false;
				return;
			} else {
				builder.endRow();
				rowCount++;

		    	context.log().debug(()-> rowCount + Messages.getString("log.read.1") + String.join(String.valueOf(delimiterChar), columnStringsToLog) + Messages.getString("log.read.2"));
		    	if(context.log().isDebugEnabled()) {
		    		columnStringsToLog.clear();
		    	}

				// Checked once per row so a long read can be interrupted between rows.
				DataProcessingUtil.checkInterrupted();
			}
		}

		public void column(String column, boolean textQuoted) throws Exception {

			if (formatColumnCount < 1 || linesToSkip > 0) {
				return;
			}
			if (!(isFirstLine && skipFirstLine)) {
				// With three format columns, fields 4 and 5 of a five-field line are dropped;
				// shorter lines simply produce fewer columns.
				if (formatColumnCount < columnCount) {
					//FormatColumn.Length < CSVColumn.Length: 余分な列はすてる。
					return; //無視
				}
				// Empty fields become null, so an empty field is stored as null rather than as an
				// empty string.
				if (column.length() <= 0) {
					column = null;
				}
				builder.column(column);
				if(context.log().isDebugEnabled()) {
					columnStringsToLog.add(column);
				}
			}

			// Incremented for header fields too, keeping the field index consistent across all
			// line kinds.
			columnCount++;
		}

		public int getRowCount() {
			return rowCount;
		}
	}
}
