/*
 * Unchecked base of the trigger exceptions, made from a message or wrapping a cause.
 */
package com.zenlatix.ds.common.trigger;

public class TriggerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public TriggerException(String message) {
		super(message);
	}

	public TriggerException(Throwable cause) {
		super(cause);
	}
}
