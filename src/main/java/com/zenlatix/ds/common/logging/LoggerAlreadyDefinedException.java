package com.zenlatix.ds.common.logging;

/**
 * A logger of that name is already defined.
 */
public class LoggerAlreadyDefinedException extends LoggingException {
	private static final long serialVersionUID = 1L;

	public LoggerAlreadyDefinedException(String name) {
		super(name);
	}
}
