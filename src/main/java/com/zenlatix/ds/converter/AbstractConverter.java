package com.zenlatix.ds.converter;

import com.zenlatix.ds.common.dp.Disposable;
import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.common.dp.InvalidInputTypeException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.script.converter.ConverterConfiguration;
import com.zenlatix.ds.script.converter.ConverterContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Spliterator;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Base of the table converters. {@link #convert(Map)} runs the steps in order: start, check of
 * the input and of the settings, reading every input row into intermediate data (on
 * {@link #getThreadCount()} threads), then building the result, which releases what it holds
 * through its {@link CloseHandler} when it is closed.
 */
public abstract class AbstractConverter {

	private final ConverterConfiguration config;
	private final ConverterContext context;
	private final TempFolderAgent tempFolderAgent;

	protected AbstractConverter(ConverterConfiguration config, ConverterContext context) throws Exception {
		Assert.notNull(config, "ConverterConfiguration");
		Assert.notNull(context, "ConverterContext");
		this.config = config;
		this.context = context;
		this.tempFolderAgent = new TempFolderAgent(context.getFileManager());
	}

	protected LoggingContext log() {
		return context.log();
	}

	protected TempFolderAgent getTempFolderAgent() {
		return tempFolderAgent;
	}

	/** Fails unless inputData holds table data under key. */
	protected void checkInputData(String key, Map inputData) throws Exception {
		Object data = inputData.get(key);
		if (data == null) {
			throw new InputDataNotFoundException(key);
		}
		if (!(data instanceof TableData)) {
			throw new InvalidInputTypeException(key + ": " + data.getClass().getName());
		}
	}

	/** Converts the table data in inputData (by input name) and returns the resulting table. */
	public final TableData convert(Map inputData) throws Exception {
		conversionStart();
		validateInputData(inputData);
		validateConfiguration(config);
		preInputDataToIntermediateData();
		for (Object key : inputData.keySet()) {
			Object data = inputData.get(key);
			if (data instanceof TableData) {
				readInputData((String) key, (TableData) data);
			}
		}
		postInputDataToIntermediateData();
		CloseHandler closeHandler = createCloseHandler(inputData);
		try {
			TableData result = intermediateDataToConvertingResult(closeHandler);
			conversionEnded();
			return result;
		} catch (Exception | Error e) {
			closeHandler.run();
			throw e;
		}
	}

	private void readInputData(String key, TableData data) throws Exception {
		Spliterator<Row> rows = inputDataRowSpliterator(data);
		Consumer<? super Row> consumer = inputDataRowConsumer(key);
		try {
			int threads = getThreadCount();
			if (threads > 1) {
				context.getConcurrentExecutor().execute(threads, rows, consumer);
			} else {
				rows.forEachRemaining(consumer);
			}
		} catch (ConversionFailedException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new ConversionFailedException(toConversionFailureMessage(key), e);
		}
	}

	protected abstract void conversionStart();

	protected abstract void validateInputData(Map inputData) throws Exception;

	protected abstract int getThreadCount();

	protected abstract void validateConfiguration(ConverterConfiguration config) throws Exception;

	protected abstract void preInputDataToIntermediateData() throws Exception;

	protected abstract Spliterator<Row> inputDataRowSpliterator(TableData inputTableData) throws Exception;

	protected abstract Consumer<? super Row> inputDataRowConsumer(String inputKey) throws Exception;

	protected abstract void postInputDataToIntermediateData() throws Exception;

	protected abstract CloseHandler createCloseHandler(Map data);

	protected abstract TableData intermediateDataToConvertingResult(CloseHandler closeHandler) throws Exception;

	protected abstract void conversionEnded();

	protected abstract String toConversionFailureMessage(String inputKey);

	/**
	 * Releases, once, what a conversion holds: each closing target in order, then the input
	 * data. A failure is logged and the rest still run.
	 */
	protected static class CloseHandler implements Runnable {

		private final LoggingContext log;
		private final List<Runnable> targets = new ArrayList<>();
		private boolean closed;

		public CloseHandler(LoggingContext log) {
			this.log = log;
		}

		public void addClosingTarget(Runnable target) {
			targets.add(target);
		}

		/** Closes data (an AutoCloseable or a Disposable) when this handler runs. */
		public void addDataCloser(Object data) {
			if (data instanceof AutoCloseable) {
				targets.add(() -> run(((AutoCloseable) data)::close));
			} else if (data instanceof Disposable) {
				targets.add(() -> run(((Disposable) data)::dispose));
			}
		}

		private interface Closer {
			void close() throws Exception;
		}

		private void run(Closer closer) {
			try {
				closer.close();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public synchronized void run() {
			if (closed) {
				return;
			}
			closed = true;
			for (Runnable target : targets) {
				try {
					target.run();
				} catch (RuntimeException e) {
					log.warn("Failed to release converter data.", e);
				}
			}
		}
	}

	/**
	 * The temporary folder of one conversion, /tmp/converter.&lt;id&gt; in the DataSpider file
	 * system, made when first needed. It is removed at the end unless the system property
	 * converter.keepTmpFolder is true.
	 */
	protected static class TempFolderAgent {

		private final FileManager fileManager;
		private final String folderPath = "/tmp/converter." + GID.nextID();
		private boolean prepared;

		public TempFolderAgent(FileManager fileManager) {
			this.fileManager = fileManager;
		}

		public FileManager getFileManager() {
			return fileManager;
		}

		public String getFolderPath() {
			return folderPath;
		}

		public synchronized void prepareTmpFolder() throws Exception {
			if (!prepared) {
				if (!fileManager.exists(folderPath)) {
					fileManager.mkdir(folderPath, true);
				}
				prepared = true;
			}
		}

		public BooleanSupplier tmpFolderNeedsToBeCleaned() {
			return () -> !Boolean.getBoolean("converter.keepTmpFolder");
		}

		public Runnable getTmpFolderCloseHandler() {
			return () -> {
				synchronized (this) {
					if (prepared && tmpFolderNeedsToBeCleaned().getAsBoolean()) {
						try {
							fileManager.rm(folderPath, new RemoveOption(RemoveOption.RECURSIVE | RemoveOption.FORCE));
						} catch (Exception e) {
							throw new IllegalStateException(e);
						}
						prepared = false;
					}
				}
			};
		}
	}
}
