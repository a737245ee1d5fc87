package com.zenlatix.ds.common.trigger;

public class TaskRunningException extends TriggerException {

	private static final long serialVersionUID = 1L;

	public TaskRunningException(String message) {
		super(message);
	}
}
