/*
 * Unchecked TriggerException subtype, built from a message alone.
 */
package com.zenlatix.ds.common.trigger;

public class DuplicateTriggerException extends TriggerException {

	private static final long serialVersionUID = 1L;

	public DuplicateTriggerException(String message) {
		super(message);
	}
}
