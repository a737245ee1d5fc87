/*
 * Implements LoggingContext on a log4j Logger, mapping each method either to a log4j level or to
 * one of the LogLevel levels. Every call passes through one of two private log paths, which test
 * the level first and then pass the fully qualified class name to log4j so that location
 * information names the caller, not this class. The ResourceKey forms look the key up in the
 * optional bundle and format it with MessageFormat, falling back to the bare key.
 */
package com.zenlatix.ds.common.fw.log;

import com.zenlatix.ds.common.fw.LoggingContext;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The logger of one category, on log4j. Per-package Res classes hand out instances made by
 * {@link com.zenlatix.ds.common.fw.ResourceManager#createLogAPI(String)}. When a bundle is given,
 * messages can also be named by {@link ResourceKey} with {0}-style arguments; a trailing
 * Throwable argument is logged as the cause.
 */
public class LogAPI implements LoggingContext {

	/**
	 * Passed to log4j as the caller boundary, so that frames up to this class are skipped when
	 * log4j works out the file and line of an event.
	 */
	private static final String FQCN = LogAPI.class.getName();

	private final Logger logger;
	/**
	 * This is null when the logger is built from a category only; ResourceKey messages then log
	 * the key itself.
	 */
	private final ResourceBundle bundle;

	public LogAPI(String category) {
		this(category, null);
	}

	public LogAPI(String category, ResourceBundle bundle) {
		this.logger = Logger.getLogger(category);
		this.bundle = bundle;
	}

	public Logger getLogger() {
		return logger;
	}

	public boolean isEnabledFor(Level level) {
		return logger.isEnabledFor(level);
	}

	/**
	 * Testing the level first avoids building a logging event that would be dropped.
	 */
	public void log(Level level, String message, Throwable t) {
		if (logger.isEnabledFor(level)) {
			logger.log(FQCN, level, message, t);
		}
	}

	private void log(Level level, ResourceKey key, Object[] args) {
		if (!logger.isEnabledFor(level)) {
			return;
		}
		Throwable t = null;
		// A trailing Throwable becomes the cause but also stays in args, so the pattern can still
		// print it by its index: with args (name, ex), {1} gives ex's text.
		if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
			t = (Throwable) args[args.length - 1];
		}
		String text;
		try {
			// MessageFormat treats single quotes as escapes, so a bundle text needs '' for a
			// literal quote; without a bundle, the args are not used.
			text = bundle == null ? key.key : MessageFormat.format(bundle.getString(key.key), args);
		} catch (MissingResourceException e) {
			// A key missing from the bundle is logged as the key itself instead of failing.
			text = key.key;
		}
		logger.log(FQCN, level, text, t);
	}

	public void fatal(String message) {
		log(Level.FATAL, message, null);
	}

	public void fatal(String message, Throwable t) {
		log(Level.FATAL, message, t);
	}

	public void error(String message) {
		log(Level.ERROR, message, null);
	}

	public void error(String message, Throwable t) {
		log(Level.ERROR, message, t);
	}

	public void warn(String message) {
		log(Level.WARN, message, null);
	}

	public void warn(String message, Throwable t) {
		log(Level.WARN, message, t);
	}

	public void warn(ResourceKey key, Object... args) {
		log(Level.WARN, key, args);
	}

	public void notice(String message) {
		// NOTICE sits between WARN and INFO, so a logger set to INFO still writes it.
		log(LogLevel.NOTICE, message, null);
	}

	public void notice(String message, Throwable t) {
		log(LogLevel.NOTICE, message, t);
	}

	public void info(String message) {
		log(Level.INFO, message, null);
	}

	public void info(String message, Throwable t) {
		log(Level.INFO, message, t);
	}

	public void info(ResourceKey key, Object... args) {
		log(Level.INFO, key, args);
	}

	/** Logs the text of message, as log4j does; a ResourceKey is looked up in the bundle. */
	public void info(Object message) {
		if (message instanceof ResourceKey) {
			// The args array is empty, so no cause is taken and any {0} in the text stays as
			// written.
			log(Level.INFO, (ResourceKey) message, new Object[0]);
		} else {
			// String.valueOf turns null into the text "null" instead of failing.
			log(Level.INFO, String.valueOf(message), null);
		}
	}

	public void fwarn(String message) {
		// FWARN lies below INFO, so, unlike warn, it is dropped by a logger set to INFO.
		log(LogLevel.FWARN, message, null);
	}

	public void fwarn(String message, Throwable t) {
		log(LogLevel.FWARN, message, t);
	}

	public void finfo(String message) {
		log(LogLevel.FINFO, message, null);
	}

	public void finfo(String message, Throwable t) {
		log(LogLevel.FINFO, message, t);
	}

	public void finest(String message) {
		log(LogLevel.FINEST, message, null);
	}

	public void finest(String message, Throwable t) {
		log(LogLevel.FINEST, message, t);
	}

	public void debug(String message) {
		log(Level.DEBUG, message, null);
	}

	public void debug(String message, Throwable t) {
		log(Level.DEBUG, message, t);
	}

	public void dev(String message) {
		// DEV is below DEBUG at 5000, so it is written only when the logger threshold is 5000 or
		// lower, such as DEV or ALL.
		log(LogLevel.DEV, message, null);
	}

	public void dev(String message, Throwable t) {
		log(LogLevel.DEV, message, t);
	}

	public boolean isErrorEnabled() {
		return logger.isEnabledFor(Level.ERROR);
	}

	public boolean isWarnEnabled() {
		return logger.isEnabledFor(Level.WARN);
	}

	public boolean isNoticeEnabled() {
		return logger.isEnabledFor(LogLevel.NOTICE);
	}

	public boolean isInfoEnabled() {
		return logger.isEnabledFor(Level.INFO);
	}

	public boolean isFwarnEnabled() {
		return logger.isEnabledFor(LogLevel.FWARN);
	}

	public boolean isFinfoEnabled() {
		return logger.isEnabledFor(LogLevel.FINFO);
	}

	public boolean isFinestEnabled() {
		return logger.isEnabledFor(LogLevel.FINEST);
	}

	public boolean isDebugEnabled() {
		return logger.isEnabledFor(Level.DEBUG);
	}

	public boolean isDevEnabled() {
		return logger.isEnabledFor(LogLevel.DEV);
	}
}
