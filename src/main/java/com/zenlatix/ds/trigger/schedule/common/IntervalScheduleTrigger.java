package com.zenlatix.ds.trigger.schedule.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 특정시간 범위내에서 특정주기로 태스크를 수행하는 시간 스케줄러
 */
public class IntervalScheduleTrigger extends ScheduleTrigger
{
	private static final long serialVersionUID = 4057144227707281433L;

	private String fromTime;
	private String toTime;
	private String intervalTime;
	private boolean waitMode;
	private long executionRequestDateTimeForNoWait;

	/**
	 * 시간 범위 주기 스케줄러를 생성한다.
	 * @param triggerName 시간 범위 주기 스케줄러명 
	 * @param fromTime 특정 시작시간
	 * @param toTime 특정 종료시간
	 * @param intervalTime 특정 수행주기 HHmmss (02시간 30분 20초 주기 => "023020")
	 * @param waitMode 요청제한여부 (true:요청제한함,false:요청제한않함)
	 * @param configuration 내부 스케줄 설정
	 * 
	 * @exception IllegalArgumentException
	 * <ul>일부 파라미터중 null 이나 빈값이 있을때 발생한다.</ul>
	 * <ul>홀이데이 설정값 이 휴일 설정값이(0,1) 아닌 값이 있을 경우(0:홀이데이 수행,1:홀이데이 수행않함)</ul> 
	 * */
	public IntervalScheduleTrigger(String triggerName, String fromTime,
			String toTime, String intervalTime, boolean waitMode,
			ScheduleConfiguration configuration)
	{
		this(GID.nextID(), triggerName, fromTime, toTime, intervalTime,
				waitMode, configuration);
	}

	/**
	 * 시간 범위 주기 스케줄러를 생성한다.
	 * @param triggerID 트리거 id
	 * @param triggerName 시간 범위 주기 스케줄러명
	 * @param fromTime 특정 시작시간
	 * @param toTime 특정 종료시간
	 * @param intervalTime 특정 수행주기 HHmmss (02시간 30분 20초 주기 => "023020")
	 * @param waitMode 요청제한여부 (true:요청제한함,false:요청제한않함)
	 * @param configuration 내부 스케줄 설정
	 * 
	 * @exception IllegalArgumentException
	 * <ul>일부 파라미터중 null 이나 빈값이 있을때 발생한다.</ul>
	 * <ul>홀이데이 설정값 이 휴일 설정값이(0,1) 아닌 값이 있을 경우(0:홀이데이 수행,1:홀이데이 수행않함)</ul> 
	 */
	public IntervalScheduleTrigger(String triggerID, String triggerName,
			String fromTime, String toTime, String intervalTime,
			boolean waitMode, ScheduleConfiguration configuration)
	{
		// configuration must not be null. It is dereferenced before any Assert runs.
		this(triggerID, triggerName, configuration.getHoliday(),
				configuration.getStartDate(), configuration.getEndDate(),
				configuration.getHolidayOperation(), configuration.getArgs(),
				configuration.getOutput(), fromTime, toTime, intervalTime,
				waitMode, configuration.getUser(), configuration.getPassword());
	}

	/**
	 * 시간 범위 주기 스케줄러를 생성한다.
	 * @param triggerName 시간 범위 주기 스케줄러명 
	 * @param holiday 휴일 설정값
	 * @param startAvaiablePeriodDate 트리거 시작일
	 * @param endAvaiablePeriodDate 트리거 종료일
	 * @param holidayOperation 휴일 설정값(0:홀이데이 수행, 1:홀이데이 수행않함)
	 * @param args 태스크 입력 변수
	 * @param output 태스크 출력면수
	 * @param fromTime 특정 시작시간
	 * @param toTime 특정 종료시간
	 * @param intervalTime 특정 수행주기 HHmmss (02시간 30분 20초 주기 => "023020")
	 * @param waitMode 요청제한여부 (true:요청제한함,false:요청제한않함)
	 * @param user 사용자 id
	 * @param password 사용자 password
	 * 
	 * @exception IllegalArgumentException
	 * <ul>일부 파라미터중 null 이나 빈값이 있을때 발생한다.</ul>
	 * <ul>홀이데이 설정값 이 휴일 설정값이(0,1) 아닌 값이 있을 경우(0:홀이데이 수행,1:홀이데이 수행않함)</ul> 
	 */
	public IntervalScheduleTrigger(String triggerName, Holiday holiday,
			Date startAvaiablePeriodDate, Date endAvaiablePeriodDate,
			int holidayOperation, Map args, Map output,
			String fromTime, String toTime, String intervalTime,
			boolean waitMode, String user, String password)
	{
		this(GID.nextID(), triggerName, holiday, startAvaiablePeriodDate,
				endAvaiablePeriodDate, holidayOperation, args, output,
				fromTime, toTime, intervalTime, waitMode, user, password);
	}

	/**
	 * 시간 범위 주기 스케줄러를 생성한다.
	 * @param triggerID 트리거 id
	 * @param triggerName 시간 범위 주기 스케줄러명
	 * @param holiday 휴일 설정값
	 * @param startAvaiablePeriodDate 트리거 시작일
	 * @param endAvaiablePeriodDate 트리거 종료일
	 * @param holidayOperation 휴일 설정값(0:홀이데이 수행, 1:홀이데이 수행않함)
	 * @param args 태스크 입력 변수
	 * @param output 태스크 출력면수
	 * @param fromTime 특정 시작시간
	 * @param toTime 특정 종료시간
	 * @param intervalTime 특정 수행주기 HHmmss (02시간 30분 20초 주기 => "023020")
	 * @param waitMode 요청제한여부 (true:요청제한함,false:요청제한않함)
	 * @param user 사용자 id
	 * @param password 사용자 password
	 * 
	 * @exception IllegalArgumentException
	 * <ul>일부 파라미터중 null 이나 빈값이 있을때 발생한다.</ul>
	 * <ul>홀이데이 설정값 이 휴일 설정값이(0,1) 아닌 값이 있을 경우(0:홀이데이 수행,1:홀이데이 수행않함)</ul> 
	 */
	public IntervalScheduleTrigger(String triggerID, String triggerName,
			Holiday holiday, Date startAvaiablePeriodDate,
			Date endAvaiablePeriodDate, int holidayOperation, Map args,
			Map output, String fromTime, String toTime,
			String intervalTime, boolean waitMode, String user,
			String password)
	{
		Assert.notNullNorBlank(triggerID, "triggerId");
		Assert.notNull(triggerName, "triggerName");
		Assert.notNull(holiday, "holiday");
		Assert.notNull(args, "args");
		Assert.notNull(output, "output");
		Assert.notNullNorBlank(fromTime, "from time");
		Assert.notNullNorBlank(toTime, "to time");
		Assert.notNullNorBlank(intervalTime, "interval time");
		Assert.notNullNorBlank(user, "user");
		Assert.notNull(password, "password");
		// Only 0 and 1 pass here. Cases 2 and 3 of checkHolidayOperation leave the date unchanged.
		if ((holidayOperation != HOLIDAY_OPERATION_TYPE_PERFORM)
				&& (holidayOperation != HOLIDAY_OPERATION_TYPE_NOT_PERFORM))
		{
			throw new IllegalArgumentException("invalid holiday type:"
					+ holidayOperation);
		}

		setTriggerId(triggerID);
		setTriggerName(triggerName);
		setHoliday(holiday);
		setStartAvaiablePeriodDate(startAvaiablePeriodDate);
		setEndAvaiablePeriodDate(endAvaiablePeriodDate);
		setHolidayOperation(holidayOperation);
		setArgs(args);
		setOutput(output);
		setUser(user);
		setPassword(password);

		setFromTime(fromTime);
		setToTime(toTime);
		setIntervalTime(intervalTime);
		setWaitMode(waitMode);
	}

	/* 
	 * 다음 특정 스케쥴러 주기 시간을 계산하여 가져온다.
	 * (non-Javadoc)
	 * @see com.zenlatix.ds.common.trigger.Trigger#nextExecuteDate()
	 * @see #nextExecuteDateInterval(Date)
	 */
	public Date nextExecuteDate() throws Exception
	{
		return nextExecuteDate(null, null);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger#nextExecuteDate(com.zenlatix.ds.triggerretry.TriggerRetryManager, com.zenlatix.ds.common.trigger.Task)
	 */
	public Date nextExecuteDate(TriggerRetryManager triggerRetryMgr,
			Task task) throws Exception
	{
		if (getNextExecuteDate() == null)
		{
			setNextExecuteDate(getFirstDate(triggerRetryMgr, task));
			return getNextExecuteDate();
		}
		else
		{
			// Steps on from the previous slot. A result outside the valid period becomes null,
			// which ends the schedule.
			Date baseDate = getNextExecuteDate();

			Date nextDate = nextExecuteDateInterval(baseDate);

			boolean isEffectDate = ScheduleTriggerUtil.isTermOfValidity(
					getStartAvaiablePeriodDate(), getEndAvaiablePeriodDate(),
					nextDate);
			if (isEffectDate == false)
			{
				nextDate = null;
			}
			setNextExecuteDate(nextDate);
		}
		return getNextExecuteDate();
	}

	/**
	 * 특정주기 시간을 리턴한다. 
	 * <p>
	 * 특정 주기 시간에 처리 시간이 최종 수행시간을 넘어설 경우 익일 처음 수행 시간을 리턴한다.<br>
	 * 
	 * @param baseDate 기준일
	 * @return 다음 스케쥴일
	 * @throws Exception Calendar event error
	 * 
	 * @see #isBeforeExecTime(Date)
	 * @see #isAfterExecTime(Date)
	 * @see #isAlways() 
	 */
	private Date nextExecuteDateInterval(Date baseDate) throws Exception
	{
		Date nextDate = baseDate;

		// For a whole-day window the interval is added once, with no window checks, so slots run
		// straight through midnight.
		if (isAlways())
		{
			nextDate = addTime(nextDate);
		}
		else
		{
			// After a rollover past midnight the interval is added until the slot reaches from
			// time. Example: from 09:00, interval 3h, 23:30 gives 02:30, 05:30, 08:30 and then
			// 09:30.
			while (true)
			{
				nextDate = addTime(nextDate);
				// nextDate가 From time보다 앞이면 주기를 계속 더한다
				if (isBeforeExecTime(nextDate) == false)
				{
					break;
				}
			}
			// Example: window 09:00 to 18:00 with a 1h interval. From 17:30 the next slot is
			// 18:30, which is past to time, so the result is the next day at 09:00.
			if (isAfterExecTime(nextDate))
			{
				// nextDate가 To time보다 뒤(Out of range)이면 다음날로 변경
				nextDate = ScheduleTriggerUtil.addDate(Calendar.DATE, 1,
						nextDate);
				nextDate = ScheduleTriggerUtil.setTime(nextDate, fromTime);
			}
		}

		nextDate = checkHolidayOperation(nextDate);

		return nextDate;
	}

	/**
	 * 홀이데이 설정값 에 따라 휴일 날짜를 체크해서 휴일이면 휴일이 아닌 다음날(시간은 from time)을, 휴일이 아니면 baseDate를 그대로 리턴한다.
	 * @param baseDate    기준일
	 * @return 홀이데이 설정값 에 따라 휴일 날짜값을 리턴한다.
	 * @throws Exception Calendar event error
	 */
	private Date checkHolidayOperation(Date baseDate) throws Exception
	{
		// Only 1 changes the date. A holiday moves to the next day at from time and is checked
		// again, once per day for each consecutive holiday.
		Date nextDate = baseDate;
		switch (getHolidayOperation())
		{
			case HOLIDAY_OPERATION_TYPE_PERFORM :
			case HOLIDAY_OPERATION_TYPE_BEFORE :
			case HOLIDAY_OPERATION_TYPE_AFTER :
			{
				break;
			}
			case HOLIDAY_OPERATION_TYPE_NOT_PERFORM :
			{
				if (isHoliday(getCalendarManager(), nextDate))
				{					
					nextDate = ScheduleTriggerUtil.addDate(Calendar.DATE, 1,
							nextDate);
					nextDate = ScheduleTriggerUtil.setTime(nextDate, fromTime);
					// 다음날도 휴일인지 다시 체크한다.
					nextDate = checkHolidayOperation(nextDate);
				}
				break;
			}
			default :
			{
				throw new IllegalArgumentException("Unknown holiday type:"
						+ getHolidayOperation());
			}
		}
		return nextDate;
	}

	/**
	 * baseDate에 intervalTime을 더해서 리턴한다.
	 * @param baseDate 기준일
	 * @return 기준일에 시간을 증가하여 리턴한다. intervalTime 해석에 실패하면 IllegalArgumentException
	 * 
	 */
	private Date addTime(Date baseDate)
	{
		// intervalTime is parsed as HHmmss, so "023020" adds 2h 30m 20s. The parser is lenient, so
		// "006000" reads back as 01:00:00. An hour of 24 or more rolls into a day and is lost, so
		// "250000" adds only 1h.
		Calendar cal = Calendar.getInstance();
		Date tmpD = null;
		try
		{
			tmpD = new SimpleDateFormat("HHmmss").parse(intervalTime);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			throw new IllegalArgumentException("invalid interval time:"
					+ intervalTime);
		}
		cal.setTime(tmpD);

		int tmpHour = cal.get(Calendar.HOUR_OF_DAY);
		int tmpMin = cal.get(Calendar.MINUTE);
		int tmpSs = cal.get(Calendar.SECOND);

		// 수행주기가 000000 으로 주어졌을경우 1초로 한다.
		if ((tmpHour == 0) && (tmpMin == 0) && (tmpSs == 0))
		{
			// Without this, a zero interval would leave the date unchanged, and the advancing
			// loops in nextExecuteDateInterval and getFirstDate would never end.
			tmpSs = 1;
		}
		cal.setTime(baseDate);
		// 시간을 더한다.
		cal.add(Calendar.HOUR_OF_DAY, tmpHour);
		cal.add(Calendar.MINUTE, tmpMin);
		cal.add(Calendar.SECOND, tmpSs);
		return cal.getTime();
	}

	/**
	 * 특정 시간(From 시간) 전이면 true 리턴한다.
	 * @param baseDate 기준일
	 * @return 특정 시간 전이면 true 리턴한다.
	 * 
	 * @see ScheduleTriggerUtil#setTime(Date, String)
	 */
	private boolean isBeforeExecTime(Date baseDate)
	{
		// baseDate를 From 시간으로 변경
		Date from = ScheduleTriggerUtil.setTime(baseDate, fromTime);
		// 시간을 비교한다.
		if (baseDate.compareTo(from) >= 0)
		{			
			// A date exactly at from time counts as inside the window.
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * 특정시간(To time)후면 true 리턴한다.
	 * 
	 * @param baseDate 기준일
	 * @return 특정 시간 후면 true 리턴한다.
	 *
	 * @see ScheduleTriggerUtil#setTimeForMax(Date, String)
	 */
	private boolean isAfterExecTime(Date baseDate)
	{
		// baseDate를 To 시간으로 변경
		Date to = ScheduleTriggerUtil.setTimeForMax(baseDate, toTime);
		// A date equal to the to time as set by setTimeForMax still counts as inside the window.
		if (baseDate.compareTo(to) <= 0)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * baseDate 시간이 스케쥴링 시간 범위에 포함 되는지 체크
	 * 
	 * @param baseDate 기준일
	 * @return 스케쥴링 시간 범위에 포함되면 true 리턴한다.
	 *
	 */
	private boolean isExecTime(Date baseDate)
	{
		if (isBeforeExecTime(baseDate) || isAfterExecTime(baseDate))
		{		
			return false;
		}
		else
		{
			return true;
		}		
	}

	/**
	 * 스케쥴링 시간 범위가 하루 전체이면 always 태스크이다.
	 * <p>
	 * from 시간이 0시 0분 to 시간이 23시 59분이면 always true 나머지 false
	 */
	private boolean isAlways()
	{
		// The current date only carries the time strings. Just hour and minute are compared, so
		// any window from 00:00 to 23:59 counts as always, whatever the seconds.
		Calendar cal = Calendar.getInstance();
		// fromTime to date
		Date fromD = ScheduleTriggerUtil.setTime(new Date(), fromTime);
		// toTime to date
		Date toD = ScheduleTriggerUtil.setTime(new Date(), toTime);

		// to Calendar
		cal.setTime(fromD);
		int fromHour = cal.get(Calendar.HOUR_OF_DAY);
		int fromMin = cal.get(Calendar.MINUTE);
		
		cal.setTime(toD);
		int toHour = cal.get(Calendar.HOUR_OF_DAY);
		int toMin = cal.get(Calendar.MINUTE);
		
		if ((fromHour == 0) && (fromMin == 0) && (toHour == 23) && (toMin == 59))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * 주기 스케쥴러 에 대한 설명을 리턴한다.
	 * 
	 *  @return "interval.desc.message" 메시지에 주기의 시간, 분, 초를 조합하여 리턴한다.
	 */
	public String getDescription()
	{
		// intervalTime must have at least four characters. "023020" gives "02", "30" and "20".
		String hour = intervalTime.substring(0, 2);
		String minite = intervalTime.substring(2, 4);
		String second = intervalTime.substring(4);
		return MessageFormat.format(Messages
				.getString("interval.desc.message"), hour, minite, second); //$NON-NLS-1$
	}

	/**
	 * 스케쥴러 정보를 리턴한다.
	 * 
	 * @see #getDescription()
	 */
	public String toString()
	{
		return getDescription();
	}

	/* 
	 * 스케쥴러 트리거의 첫 스케쥴일을 리턴한다.
	 */
	public Date getFirstDate(TriggerRetryManager triggerRetryMgr,
			Task task) throws Exception
	{
		Date theDate, theDate2;
		Date date = new Date();

		// 1. from 시간에 now_date 변환
		theDate = ScheduleTriggerUtil.setTime(date, fromTime);

		// If the valid period starts later, the first slot is its start date at from time, moved
		// past any holidays.
		if (ScheduleTriggerUtil.isBefore(theDate, getStartAvaiablePeriodDate()))
		{
			theDate = getStartAvaiablePeriodDate();
			theDate = ScheduleTriggerUtil.setTime(theDate, fromTime);
			theDate = checkHolidayOperation(theDate);
		}
		// 2. 현재 now date가 기간내 있을때
		else
		{
			// After today's to time, nextExecuteDateInterval finds the next slot, normally the
			// following day at from time.
			if (isAfterExecTime(date) == true)
			{
				// 현재시간이 To타입 보다 뒤 일때 다음날로 이동
				theDate = nextExecuteDateInterval(date);
			}
			else if (date.after(theDate))
			{ // 현재시간이 시작시간보다 크면 주기만큼 수행
				// Stepping from today's from time keeps the slots aligned to it. Example: from
				// 09:00, interval 20m, now 09:50 gives 09:20, 09:40 and then 10:00.
				do
				{
					theDate2 = nextExecuteDateInterval(theDate);
					theDate = theDate2;
				}
				while (date.after(theDate));
			}
			else
			{ // 현재 시간이 from time 과 같거나 작다면 from time
				// Now is at or before from time, so the result is today's from time, unless today
				// is a holiday.
				theDate = checkHolidayOperation(theDate);
			}

		}
		
		// A first slot outside the valid period gives null, so the trigger never fires.
		boolean isEffectDate = ScheduleTriggerUtil.isTermOfValidity(
				getStartAvaiablePeriodDate(), getEndAvaiablePeriodDate(),
				theDate);
		if (isEffectDate == false)
		{
			theDate = null;
		}

		return theDate;
	}

	public boolean isWaitMode()
	{
		return waitMode;
	}

	public void setWaitMode(boolean waitMode)
	{
		this.waitMode = waitMode;
	}

	/**
	 * 스케줄러 형태를 리턴한다. (특정시간 범위내에서 특정주기의 태스크 스케줄러)
	 * @see com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger#getScheduleType()
	 */
	public int getScheduleType()
	{
		return SCHEDULE_TYPE_INTERVAL;
	}

	/**
	 * from time 리턴한다.
	 * @return 시작 시간을 리턴
	 */
	public String getFromTime()
	{
		return fromTime;
	}

	/**
	 * from time 설정한다.
	 * @param fromTime
	 */
	public void setFromTime(String fromTime)
	{
		this.fromTime = fromTime;
	}

	/**
	 * 스케쥴러 시간 주기를 리턴한다.
	 * @return 스케쥴러 시간 주기
	 */
	public String getIntervalTime()
	{
		return intervalTime;
	}

	/**
	 * 스케쥴러 시간 주기를 설정한다.
	 * @param intervalTime 시간 주기 설정
	 */
	public void setIntervalTime(String intervalTime)
	{
		this.intervalTime = intervalTime;
	}

	/**
	 * to time 을 리턴한다.
	 * @return to time 을 리턴한다.
	 */
	public String getToTime()
	{
		return toTime;
	}

	/**
	 * to time 설정한다.
	 * @param toTime to time 설정
	 */
	public void setToTime(String toTime)
	{
		this.toTime = toTime;
	}

	/**
	 * nodelay mode 일때 마지막 요청 시간을 리턴한다.
	 */
	public long getExecutionRequestDateTimeForNoWait()
	{
		return executionRequestDateTimeForNoWait;
	}

	public void setExecutionRequestDateTimeForNoWait(
			long executionRequestDateTimeForNoWait)
	{
		this.executionRequestDateTimeForNoWait = executionRequestDateTimeForNoWait;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.common.trigger.Trigger#copyTrigger(com.zenlatix.ds.common.kernel.modules.TriggerManager)
	 */
	public Trigger copyTrigger(TriggerManager triggerManager) throws Exception
	{
		// The copy gets a fresh GID and a unique name. executionRequestDateTimeForNoWait is not
		// carried over and starts at 0.
		Task[] tasks = triggerManager.getAllTasks();
		String triggerName = TriggerUtil.newName(tasks, getTriggerName());
		Holiday holiday = getHoliday();		
		Date startAvaiablePeriodDate = ScheduleTriggerUtil.newDateInstance(getStartAvaiablePeriodDate());
		Date endAvaiablePeriodDate = ScheduleTriggerUtil.newDateInstance(getEndAvaiablePeriodDate());
		int holidayOperation = getHolidayOperation();
		Map args = new HashMap(getArgs());
		Map output = new HashMap(getOutput());
		String fromTime = getFromTime();
		String toTime = getToTime();
		String intervalTime = getIntervalTime();
		boolean waitMode = isWaitMode();
		String user = getUser();
		String password = getPassword();

		IntervalScheduleTrigger newTrigger = new IntervalScheduleTrigger(triggerName, holiday, startAvaiablePeriodDate,
				endAvaiablePeriodDate, holidayOperation, args, output, fromTime, toTime, intervalTime, waitMode, user,
				password);

		return newTrigger;
	}
}
