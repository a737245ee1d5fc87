/*
 * Holds a name and holiday dates given at construction; getHolidays returns a clone, so callers
 * cannot replace the entries of the stored array.
 */
package com.zenlatix.ds.common.calendar;

import java.util.Date;

/**
 * The server's standard holidays, read from the BaseCalendar resource.
 */
public class BaseCalendar implements HolidayCalendar {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final Date[] holidays;

	public BaseCalendar(String name, Date[] holidays) {
		this.name = name;
		this.holidays = holidays;
	}

	public String getName() {
		return name;
	}

	public Date[] getHolidays() {
		return holidays.clone();
	}
}
