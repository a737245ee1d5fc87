/*
 * Declares a log method with and without a cause, and an enabled check, for each DataSpider level
 * from error down to dev. The default Supplier overloads test the matching isXxxEnabled before
 * calling get, so a costly message is built only when it would be written. Implementers supply
 * only the String forms and the checks, and the defaults route through them.
 */
package com.zenlatix.ds.common.fw;

import java.util.function.Supplier;

/**
 * Logging at the DataSpider levels. The {@link Supplier} forms build their message only when the
 * level is enabled.
 */
public interface LoggingContext {

	void error(String message);

	void error(String message, Throwable t);

	void warn(String message);

	void warn(String message, Throwable t);

	void notice(String message);

	void notice(String message, Throwable t);

	void info(String message);

	void info(String message, Throwable t);

	void fwarn(String message);

	void fwarn(String message, Throwable t);

	void finfo(String message);

	void finfo(String message, Throwable t);

	void finest(String message);

	void finest(String message, Throwable t);

	void debug(String message);

	void debug(String message, Throwable t);

	void dev(String message);

	void dev(String message, Throwable t);

	boolean isErrorEnabled();

	boolean isWarnEnabled();

	boolean isNoticeEnabled();

	boolean isInfoEnabled();

	boolean isFwarnEnabled();

	boolean isFinfoEnabled();

	boolean isFinestEnabled();

	boolean isDebugEnabled();

	boolean isDevEnabled();

	/**
	 * The supplier is not called when the level is off, so it may be costly; when the level is on
	 * it is called once, and an implementation such as LogAPI checks the level again inside the
	 * String form.
	 */
	default void error(Supplier<String> message) {
		if (isErrorEnabled()) {
			error(message.get());
		}
	}

	/**
	 * The throwable is passed on unchanged; only the message is built lazily.
	 */
	default void error(Supplier<String> message, Throwable t) {
		if (isErrorEnabled()) {
			error(message.get(), t);
		}
	}

	default void warn(Supplier<String> message) {
		if (isWarnEnabled()) {
			warn(message.get());
		}
	}

	default void warn(Supplier<String> message, Throwable t) {
		if (isWarnEnabled()) {
			warn(message.get(), t);
		}
	}

	default void notice(Supplier<String> message) {
		if (isNoticeEnabled()) {
			notice(message.get());
		}
	}

	default void notice(Supplier<String> message, Throwable t) {
		if (isNoticeEnabled()) {
			notice(message.get(), t);
		}
	}

	default void info(Supplier<String> message) {
		if (isInfoEnabled()) {
			info(message.get());
		}
	}

	default void info(Supplier<String> message, Throwable t) {
		if (isInfoEnabled()) {
			info(message.get(), t);
		}
	}

	default void fwarn(Supplier<String> message) {
		if (isFwarnEnabled()) {
			fwarn(message.get());
		}
	}

	default void fwarn(Supplier<String> message, Throwable t) {
		if (isFwarnEnabled()) {
			fwarn(message.get(), t);
		}
	}

	default void finfo(Supplier<String> message) {
		if (isFinfoEnabled()) {
			finfo(message.get());
		}
	}

	default void finfo(Supplier<String> message, Throwable t) {
		if (isFinfoEnabled()) {
			finfo(message.get(), t);
		}
	}

	default void finest(Supplier<String> message) {
		if (isFinestEnabled()) {
			finest(message.get());
		}
	}

	default void finest(Supplier<String> message, Throwable t) {
		if (isFinestEnabled()) {
			finest(message.get(), t);
		}
	}

	default void debug(Supplier<String> message) {
		if (isDebugEnabled()) {
			debug(message.get());
		}
	}

	default void debug(Supplier<String> message, Throwable t) {
		if (isDebugEnabled()) {
			debug(message.get(), t);
		}
	}

	default void dev(Supplier<String> message) {
		if (isDevEnabled()) {
			dev(message.get());
		}
	}

	/**
	 * As in every Supplier form, a null supplier throws only when the level is enabled, because
	 * get is not reached otherwise.
	 */
	default void dev(Supplier<String> message, Throwable t) {
		if (isDevEnabled()) {
			dev(message.get(), t);
		}
	}
}
