/*
 * Checked exception for log search condition failures; it can be built from a message, a cause, or
 * both.
 */
package com.zenlatix.ds.lsc;

public class LogSearchConditionException extends Exception {

	private static final long serialVersionUID = 4040477368699828988L;

	public LogSearchConditionException(String msg) {
		super(msg);
	}

	public LogSearchConditionException(Throwable t) {
		super(t);
	}

	public LogSearchConditionException(String msg, Throwable t) {
		super(msg, t);
	}
}
