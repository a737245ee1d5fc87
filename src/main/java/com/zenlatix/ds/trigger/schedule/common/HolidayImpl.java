package com.zenlatix.ds.trigger.schedule.common;

import com.zenlatix.ds.common.kernel.modules.CalendarManager;

import java.util.Date;

/**
 * Holds only a calendar name. Every holiday check is passed to the given CalendarManager, so the
 * answer depends entirely on that manager.
 */
public class HolidayImpl implements Holiday
{
	private static final long serialVersionUID = 2552995221612526172L;
	private final String _calendarName;

	public HolidayImpl(String holidayName)
	{
		_calendarName = holidayName;
	}

	/* 
	 * 해당 캘린더의 휴일을 여부 리턴한다.
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.trigger.schedule.common.Holiday#isHoliday(CalendarManager, java.util.Date)
	 * @see CalendarManager#isHoliday(String, java.util.Date)
	 */
	public boolean isHoliday(CalendarManager calManager, Date targetDate) throws Exception
	{
		return calManager.isHoliday(_calendarName, targetDate);
	}

	/*
	 * 캘린더 명을 리턴한다.
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.trigger.schedule.common.Holiday#getHolidayName()
	 */
	public String getHolidayName()
	{
		return _calendarName;
	}
}
