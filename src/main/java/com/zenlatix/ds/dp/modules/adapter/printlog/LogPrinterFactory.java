/*
 * Turns an operation's configured log level into a printer: it finds the PrintingLogLevel whose
 * int matches the setting, wraps it with the operation's logging context, and hands the wrapper to
 * a table or XML printer. Each call builds a fresh wrapper and logs the chosen level at debug.
 */
package com.zenlatix.ds.dp.modules.adapter.printlog;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.stream.Stream;

final class LogPrinterFactory {

	private LogPrinterFactory() {
		// class of only static method
	}

	static LogPrinter createTableLogPrinter(OperationContext context, OperationConfiguration conf) {
		int logLevelValue = conf.getValue(PrintLogAdapterKeys.LOG_LEVEL).toInt();
		LoggingContextWrapper logger = createLoggingContextWrapper(context.log(), logLevelValue);
		context.log().debug(() -> Messages.getString("LogPrinterFactory.message.loglevel", logger.getLogLevel()));
		// When the chosen level is off in the logging context, rows go to a handler that does
		// nothing, so no row message is built.
		RowPrintHandler handler = logger.enable() ? new PrettyPrintHandler(logger) : (row, columnIndices) -> {
			// do nothing
		};
		return new TableDataLogPrinter(logger, handler, conf, context);
	}

	static LogPrinter createXmlLogPrinter(OperationContext context, OperationConfiguration conf) {
		int logLevelValue = conf.getValue(PrintLogAdapterKeys.LOG_LEVEL).toInt();
		LoggingContextWrapper logger = createLoggingContextWrapper(context.log(), logLevelValue);
		context.log().debug(() -> Messages.getString("LogPrinterFactory.message.loglevel", logger.getLogLevel()));
		return new XmlDataLogPrinter(logger);
	}

	/**
	 * Binds one level to one logging context so printers can log and test enablement without
	 * carrying the level.
	 */
	static class LoggingContextWrapper {
		private final LoggingContext loggingContext;
		private final PrintingLogLevel level;

		LoggingContextWrapper(LoggingContext log, PrintingLogLevel level) {
			this.loggingContext = log;
			this.level = level;
		}

		void log(String message) {
			level.log(loggingContext, message);
		}

		boolean enable() {
			return level.isEnabled(loggingContext);
		}

		String getLogLevel() {
			return level.getItem().getDisplayString();
		}

	}

	private static LoggingContextWrapper createLoggingContextWrapper(LoggingContext log, int levelValue) {
		// The first level in declaration order with a matching int is used; an int matching none
		// throws IllegalArgumentException.
		PrintingLogLevel level = Stream.of(PrintingLogLevel.values()).filter(l -> l.getLevelValue() == levelValue)
				.findFirst().orElseThrow(() -> new IllegalArgumentException(
						String.format("%s is invalid level", levelValue)));
		return new LoggingContextWrapper(log, level);
	}

}
