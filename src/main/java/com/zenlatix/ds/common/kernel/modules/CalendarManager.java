/*
 * Declares a manager for one base holiday calendar and any number of named custom calendars.
 * Callers list, fetch, add, replace and remove custom calendars by name, ask whether a date is a
 * holiday in a named calendar, reload the manager and register calendar listeners.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.calendar.CalendarException;
import com.zenlatix.ds.common.calendar.CustomCalendar;
import com.zenlatix.ds.common.calendar.CustomCalendarInfo;
import com.zenlatix.ds.common.calendar.HolidayCalendar;

import java.util.Date;

public interface CalendarManager {
	
	public void reload() throws Exception;
	
	public CustomCalendarInfo[] getCustomCalendarInfos() throws Exception;
	public HolidayCalendar getBaseCalendar() throws Exception;
	public CustomCalendar getCustomCalendar(String calendarName) throws CalendarException, Exception;
	public void addCustomCalendar(CustomCalendar calendar) throws CalendarException, Exception;
	/**
	 * The name picks which stored calendar the given object replaces.
	 */
	public void updateCustomCalendar(String calendarName, CustomCalendar calendar) throws CalendarException, Exception;
	public void removeCustomCalendar(String calendarName) throws Exception;

	public boolean isHoliday(String calendarName,Date date) throws CalendarException, Exception;
	
	public void addCalendarListener(CalendarListener listener);

}
