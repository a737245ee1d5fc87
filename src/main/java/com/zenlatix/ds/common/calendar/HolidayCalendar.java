package com.zenlatix.ds.common.calendar;

import java.io.Serializable;
import java.util.Date;

/**
 * A named set of holidays.
 */
public interface HolidayCalendar extends Serializable {

	String getName();

	Date[] getHolidays();
}
