/*
 * Maps each selectable print level to a log4j level value, a check for whether the logging context
 * has that level on, and the call that writes at it. The item built per level feeds the
 * configurator's choice list, and its stored int is matched back to a constant by
 * LogPrinterFactory.
 */
package com.zenlatix.ds.dp.modules.adapter.printlog;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.spi.constraint.Item;

import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.apache.log4j.Level;

enum PrintingLogLevel {

	LEVEL_NOTICE(LogLevel.NOTICE, LoggingContext::isNoticeEnabled, (l, s) -> l.notice(s)),
	LEVEL_INFO(LogLevel.INFO, LoggingContext::isInfoEnabled, (l, s) -> l.info(s)),
	LEVEL_FINFO(LogLevel.FINFO, LoggingContext::isFinfoEnabled, (l, s) -> l.finfo(s)),
	LEVEL_FINEST(LogLevel.FINEST, LoggingContext::isFinestEnabled, (l, s) -> l.finest(s)),
	LEVEL_DEBUG(LogLevel.DEBUG, LoggingContext::isDebugEnabled, (l, s) -> l.debug(s));

	private final int levelValue;
	private final Predicate<LoggingContext> enable;
	private final BiConsumer<LoggingContext, String> print;
	private final Item item;

	PrintingLogLevel(Level level, Predicate<LoggingContext> enable, BiConsumer<LoggingContext, String> print) {
		// Stores the level as its int so a saved setting can be matched with a plain comparison.
		this.levelValue = level.toInt();
		this.enable = enable;
		this.print = print;
		// The item value is the level's int as text, which the setting later yields through toInt;
		// the display string is the level's name.
		this.item = new Item(Integer.toString(levelValue), level.toString());
	}

	boolean isEnabled(LoggingContext log) {
		return enable.test(log);
	}

	void log(LoggingContext log, String msg) {
		print.accept(log, msg);
	}

	Item getItem() {
		return item;
	}

	int getLevelValue() {
		return levelValue;
	}

	/**
	 * Declaration order sets the order of choices shown in the configurator.
	 */
	static Item[] getItems() {
		return Stream.of(values()).map(PrintingLogLevel::getItem).toArray(Item[]::new);
	}

}
