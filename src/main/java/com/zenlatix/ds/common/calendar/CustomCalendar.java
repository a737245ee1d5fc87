package com.zenlatix.ds.common.calendar;

import java.util.Date;

/**
 * A user-defined calendar: its holiday dates, the periodic holiday definitions they were built
 * from, and whether it started from the base calendar.
 */
public class CustomCalendar implements HolidayCalendar {
	private static final long serialVersionUID = 1L;

	private final String name;
	private boolean baseCalendarUsed;
	private Date[] holidays = new Date[0];
	private PeriodicHoliday[] periodicHolidays = new PeriodicHoliday[0];

	public CustomCalendar(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean isBaseCalendarUsed() {
		return baseCalendarUsed;
	}

	public void setBaseCalendarUsed(boolean baseCalendarUsed) {
		this.baseCalendarUsed = baseCalendarUsed;
	}

	public Date[] getHolidays() {
		return holidays;
	}

	public void setHolidays(Date[] holidays) {
		this.holidays = holidays;
	}

	public PeriodicHoliday[] getPeriodicHolidays() {
		return periodicHolidays;
	}

	public void setPeriodicHolidays(PeriodicHoliday[] periodicHolidays) {
		this.periodicHolidays = periodicHolidays;
	}
}
