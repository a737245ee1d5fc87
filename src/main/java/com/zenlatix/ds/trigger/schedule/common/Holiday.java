package com.zenlatix.ds.trigger.schedule.common;

import com.zenlatix.ds.common.kernel.modules.CalendarManager;

import java.io.Serializable;
import java.util.Date;

/**
 * 홀이데이 정보를 갖는 객체
 */
public interface Holiday extends Serializable
{
	/**
     * @param calManager
     * @param targetDate
     * @return 대상일이 휴일이면 true
	 * @throws Exception Calendar event error
     */
	public boolean isHoliday(CalendarManager calManager, Date targetDate) throws Exception;

	/**
	 * 캘린더 명을 리턴한다.
	 * 
	 * @return 캘린더 명
	 */
	public String getHolidayName();
}
