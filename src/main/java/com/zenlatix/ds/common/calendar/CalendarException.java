package com.zenlatix.ds.common.calendar;

/**
 * A calendar is missing, already exists or has an invalid name.
 */
public class CalendarException extends Exception {
	private static final long serialVersionUID = 1L;

	public CalendarException(String message) {
		super(message);
	}
}
