package com.zenlatix.ds.common.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for calendars.
 */
public final class CalendarUtil {

	private CalendarUtil() {
	}

	/**
	 * Whether both dates fall on the same day (year, month and day of month), whatever their time.
	 */
	public static boolean dateEquals(Date a, Date b) {
		Calendar ca = Calendar.getInstance();
		ca.setTime(a);
		Calendar cb = Calendar.getInstance();
		cb.setTime(b);
		return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
				&& ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
	}
}
