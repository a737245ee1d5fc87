package com.zenlatix.ds.common.logging;

/**
 * No logger of that name is defined.
 */
public class LoggerNotDefinedException extends LoggingException {
	private static final long serialVersionUID = 1L;

	public LoggerNotDefinedException(String name) {
		super(name);
	}
}
