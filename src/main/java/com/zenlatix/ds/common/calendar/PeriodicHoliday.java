/*
 * Serializable bean that pairs a name with a HolidayPattern and a HolidayPeriod. Each field is set
 * and read through plain accessors with no checks, so any of them may be null.
 */
package com.zenlatix.ds.common.calendar;

import java.io.Serializable;

/**
 * A named holiday that repeats by a pattern within a period.
 */
public class PeriodicHoliday implements Serializable {
	/**
	 * A fixed serial version keeps serialized holidays readable as long as the field set is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private HolidayPattern holidayPattern;
	private HolidayPeriod holidayPeriod;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public HolidayPattern getHolidayPattern() {
		return holidayPattern;
	}

	public void setHolidayPattern(HolidayPattern holidayPattern) {
		this.holidayPattern = holidayPattern;
	}

	public HolidayPeriod getHolidayPeriod() {
		return holidayPeriod;
	}

	public void setHolidayPeriod(HolidayPeriod holidayPeriod) {
		this.holidayPeriod = holidayPeriod;
	}
}
