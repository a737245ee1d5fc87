package com.zenlatix.ds.trigger.schedule.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;
import com.zenlatix.ds.triggerretry.SaveReason;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 매일 특정시간에 수행하는 태스크 스케쥴러
 */
public class DailyScheduleTrigger extends ScheduleTrigger
{
	private static final long serialVersionUID = 909259200860363083L;

	/**
	 * 일주기 스케줄러용 트리거를 생성한다.
	 * @param triggerName 일주기 스케줄러 트리거명
	 * @param executionTime 일주기 태스크 수행 시간
	 * @param configuration 내부 스케줄 설정
	 * 
	 * @exception IllegalArgumentException
	 * <ul>일부 파라미터중 null 이나 빈값이 있을때 발생한다.</ul>
	 * <ul>홀이데이 설정값 이 휴일 설정값이(0,1) 아닌 값이 있을 경우(0:홀이데이 수행,1:홀이데이 수행않함)</ul> 
	 */
	public DailyScheduleTrigger(String triggerName, String executionTime,
			ScheduleConfiguration configuration)
	{
		this(GID.nextID(), triggerName, executionTime, configuration);
	}

	/**
	 * 일주기 스케줄러용 트리거를 생성한다.
	 * @param triggerID 트리거 id
	 * @param triggerName 일주기 스케줄러 트리거명
	 * @param executionTime 일주기 태스크 수행 시간
	 * @param configuration 내부 스케줄 설정
	 * 
	 * @exception IllegalArgumentException
	 * <ul>일부 파라미터중 null 이나 빈값이 있을때 발생한다.</ul>
	 * <ul>홀이데이 설정값 이 휴일 설정값이(0,1) 아닌 값이 있을 경우(0:홀이데이 수행,1:홀이데이 수행않함)</ul> 
	 */
	public DailyScheduleTrigger(String triggerID, String triggerName, String executionTime,
			ScheduleConfiguration configuration)
	{
		// configuration must not be null. It is dereferenced here, before any Assert in the target
		// constructor runs.
		this(triggerID, triggerName, configuration.getHoliday(), configuration
				.getStartDate(), configuration.getEndDate(), configuration
				.getHolidayOperation(), configuration.getArgs(), configuration
				.getOutput(), executionTime, configuration.getUser(),
				configuration.getPassword());
	}

	/**
	 * 일주기 스케줄러용 트리거를 생성한다.
	 * @param triggerName 일주기 스케줄러 트리거명
	 * @param holiday     휴일 설정값
	 * @param startDate   트리거 시작일
	 * @param endDate     트리거 종료일
	 * @param holidayOperation 휴일 설정값(0:홀이데이 수행, 1:홀이데이 수행않함)
	 * @param args 태스크 입력 변수
	 * @param output  태스크 출력 변수
	 * @param executionTime 일주기 태스크 수행시간
	 * @param user 사용자 id
	 * @param password 사용자 password
	 * 
	 * @exception IllegalArgumentException
	 * <ul>일부 파라미터중 null 이나 빈값이 있을때 발생한다.</ul>
	 * <ul>홀이데이 설정값 이 휴일 설정값이(0,1) 아닌 값이 있을 경우(0:홀이데이 수행,1:홀이데이 수행않함)</ul> 
	 */
	public DailyScheduleTrigger(String triggerName, Holiday holiday,
			Date startDate, Date endDate, int holidayOperation, Map args,
			Map output, String executionTime, String user, String password)
	{
		this(GID.nextID(), triggerName, holiday, startDate, endDate,
				holidayOperation, args, output, executionTime, user, password);
	}

	/**
	 * 일주기 스케줄러용 트리거를 생성한다.
	 * @param triggerID    트리거 id
	 * @param triggerName  일주기 스케줄러 트리거명
	 * @param holiday      휴일 설정값
	 * @param startDate    트리거 시작일
	 * @param endDate      트리거 종료일
	 * @param holidayOperation 휴일 설정값(0:홀이데이 수행, 1:홀이데이 수행않함)
	 * @param args 태스크 입력 변수
	 * @param output  태스크 출력 변수
	 * @param executionTime 일주기 태스크 수행시간
	 * @param user 사용자 id
	 * @param password 사용자 password
	 * 
	 * @exception IllegalArgumentException
	 * <ul>일부 파라미터중 null 이나 빈값이 있을때 발생한다.</ul>
	 * <ul>홀이데이 설정값 이 휴일 설정값이(0,1) 아닌 값이 있을 경우(0:홀이데이 수행,1:홀이데이 수행않함)</ul> 
	 */
	public DailyScheduleTrigger(String triggerID, String triggerName, Holiday holiday,
			Date startDate, Date endDate, int holidayOperation, Map args,
			Map output, String executionTime, String user, String password)
	{
		// startDate and endDate are not checked. A null value means that side of the valid period
		// is open, as calculateNextExecuteDate treats it.
		Assert.notNullNorBlank(triggerID, "triggerId");
		Assert.notNull(triggerName, "TriggerName");
		Assert.notNull(holiday, "Holiday");
		Assert.notNull(args, "args");
		Assert.notNull(output, "output");
		Assert.notNullNorBlank(executionTime, "executionTime");
		Assert.notNullNorBlank(user, "user");
		Assert.notNull(password, "password");
		// Only 0 and 1 pass here. Cases 2 and 3 of applyHolidayExecutionSetting cannot be reached
		// through these constructors.
		if ((holidayOperation != HOLIDAY_OPERATION_TYPE_PERFORM)
				&& (holidayOperation != HOLIDAY_OPERATION_TYPE_NOT_PERFORM))
		{
			throw new IllegalArgumentException("Unknown holiday type:"
					+ holidayOperation);
		}

		setTriggerId(triggerID);
		setTriggerName(triggerName);
		setHoliday(holiday);
		setStartAvaiablePeriodDate(startDate);
		setEndAvaiablePeriodDate(endDate);
		setHolidayOperation(holidayOperation);
		setArgs(args);
		setOutput(output);
		setExecutionTime(executionTime);
		setUser(user);
		setPassword(password);
	}

	/* 
	 * 다음 일주기 태스크 수행시간을 계산하여 리턴한다.
	 * @see com.zenlatix.ds.common.trigger.Trigger#nextExecuteDate()
	 */
	public Date nextExecuteDate() throws Exception
	{
		return nextExecuteDate(null, null);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger#nextExecuteDate(com.zenlatix.ds.triggerretry.TriggerRetryManager, com.zenlatix.ds.common.trigger.Task)
	 */
	public Date nextExecuteDate(TriggerRetryManager triggerRetryMgr, Task task) throws Exception
	{
		// A null stored date means no slot has been computed yet, so the search starts from now.
		// Otherwise it steps one day on from the previous slot. Once the end date is passed the
		// stored date becomes null, and a later call starts from now again.
		Date oldNextExecuteDate = getNextExecuteDate();
		Date newNextExecuteDate = null;
		if (oldNextExecuteDate == null)
		{
			newNextExecuteDate = getFirstDate(triggerRetryMgr, task);
		}
		else
		{
			newNextExecuteDate = calculateNextExecuteDate(oldNextExecuteDate);
		}
		setNextExecuteDate(newNextExecuteDate);

		return newNextExecuteDate;
	}

	/**
	 * 홀이데이 설정값에 따라 다음 수행시간을 계산한다.
	 * @param nextDate
	 * @return 설정값에 따라 조정된 수행시간, 휴일에 수행하지 않는 설정에서 휴일이면 null
	 * @throws Exception Calendar event error
	 * 
	 * @see
	 * com.zenlatix.ds.trigger.schedule.common.Holiday#isHoliday(CalendarManager,
	 * java.util.Date)
	 */
	private Date applyHolidayExecutionSetting(Date nextDate)
			throws Exception
	{
		Date result = null;
		// 0 runs on holidays too. 1 returns null so the caller tries the next day. 2 and 3 move a
		// holiday slot to the date from getBeforeHoliday or getAfterHoliday.
		switch (getHolidayOperation())
		{
			case HOLIDAY_OPERATION_TYPE_PERFORM :
			{
				result = nextDate;
				break;
			}
			case HOLIDAY_OPERATION_TYPE_NOT_PERFORM :
			{
				if (isHoliday(getCalendarManager(), nextDate))
				{
					result = null;
				}
				else
				{
					result = nextDate;
				}
				break;
			}
			case HOLIDAY_OPERATION_TYPE_BEFORE :
			{
				if (isHoliday(getCalendarManager(), nextDate))
				{
					result = getBeforeHoliday(getCalendarManager(), nextDate);
				}
				else
				{
					result = nextDate;
				}
				break;
			}
			case HOLIDAY_OPERATION_TYPE_AFTER :
			{
				if (isHoliday(getCalendarManager(), nextDate))
				{
					result = getAfterHoliday(getCalendarManager(), nextDate);
				}
				else
				{
					result = nextDate;
				}
				break;
			}
			default :
			{
				throw new IllegalArgumentException("Unknown holiday type:"
						+ getHolidayOperation());
			}
		}

		return result;
	}

	/**
	 * 일주기 트리거의 설명을 가져온다.
	 * 
	 *  @return "daily.desc.message" 메시지에 수행 시, 분을 조합하여 리턴한다.
	 */
	public String getDescription()
	{
		// executionTime is read as HHmm, so "0930" gives hour "09" and minute "30". A string
		// shorter than two characters throws StringIndexOutOfBoundsException.
		String hour = getExecutionTime().substring(0, 2);
		String minite = getExecutionTime().substring(2);
		return MessageFormat.format(Messages
				.getString("daily.desc.message"), hour, minite); //$NON-NLS-1$
	}

	/**
	 * 일주기 트리거 설명을 리턴한다.
	 * 
	 * @see #getDescription()
	 */
	public String toString()
	{
		return getDescription();
	}

	/**
	 * 첫번째 일주기 태스크 수행시간을 계산해서 리턴한다.
	 */
	public Date getFirstDate(TriggerRetryManager triggerRetryMgr, Task task) throws Exception
	{
		// The first candidate is today at executionTime. If that time has already passed, the loop
		// moves on to tomorrow.
		return calculateNextExecuteDate(new Date(), triggerRetryMgr, task);
	}

	/**
	 * 기준일의 다음 일주기 태스크 수행시간을 계산해서 리턴한다.
	 * 
	 * @see #calculateNextExecuteDate(Date, TriggerRetryManager, Task)
	 */
	private Date calculateNextExecuteDate(Date baseDate) throws Exception
	{
		return calculateNextExecuteDate(baseDate, null, null);
	}

	/**
	 * 기준일의 다음 일주기 태스크 수행시간을 계산해서 리턴한다.
	 * @see #applyHolidayExecutionSetting(Date)
	 */
	private Date calculateNextExecuteDate(Date baseDate,
			TriggerRetryManager triggerRetryMgr, Task task) throws Exception
	{
		Assert.notNull(baseDate, "BaseDate");

		Date startAvaiablePeriodDate = getStartAvaiablePeriodDate();
		Date endAvaiablePeriodDate = getEndAvaiablePeriodDate();

		// unEffectDate is true only on the first pass, so the base day itself is tried before any
		// day is added.
		boolean unEffectDate = true;

		Date targetDate = null;
		Date tmpDate = baseDate;
		Date firstCandidateDate = null;
		DBOperation dbOperation = null;

		// Recovery path, used only when both a retry manager and a task are given. The search
		// restarts from the stored first candidate date instead of from baseDate.
		if(triggerRetryMgr != null && task != null)
		{
			firstCandidateDate = getFirstCandidateDate();
			targetDate = firstCandidateDate;
			tmpDate = firstCandidateDate;

			// A candidate still in the future is returned as is, or null if it lies past the end
			// date. No database work is done in that case.
			if(targetDate.after(baseDate))
			{
				if((endAvaiablePeriodDate != null)
						&& targetDate.after(endAvaiablePeriodDate))
				{
					targetDate = null;
				}
				// The retry execution time is still ahead of the base date,
				// so return it to let the retry thread know the execution time
				return targetDate;
			}

			// The overdue candidate is recorded as a SHUTDOWN retry. dbOperation collects every
			// later change so that all of them are executed together at the end.
			dbOperation = triggerRetryMgr.saveRetryRecord(task, null, SaveReason.SHUTDOWN, targetDate.getTime(), null, null);
		}

		while (true)
		{
			// tmpDate keeps the unshifted daily slot. The day stepping therefore follows the
			// calendar even when the holiday setting returned a shifted date.
			targetDate = tmpDate;

			if (unEffectDate)
			{
				unEffectDate = false;
			}
			else
			{
				targetDate = ScheduleTriggerUtil.addDate(Calendar.DATE, 1,
						targetDate);
			}

			targetDate = ScheduleTriggerUtil.setTime(targetDate,
					getExecutionTime());
			tmpDate = targetDate;
			targetDate = applyHolidayExecutionSetting(targetDate);
	
			// A skipped holiday yields null, so the next day is tried.
			if (targetDate == null)
			{
				continue;
			}
			// Slots not strictly after firstCandidateDate were already recorded, so they are
			// skipped.
			if ((firstCandidateDate != null) && targetDate.after(firstCandidateDate) == false)
			{
				continue;
			}
			// Slots before the start of the valid period are skipped. The loop keeps stepping one
			// day at a time until it reaches the period.
			if((startAvaiablePeriodDate != null) && targetDate.before(startAvaiablePeriodDate))
			{
				continue;
			}
			// A slot past the end date ends the schedule: null is returned.
			if((endAvaiablePeriodDate != null) && targetDate.after(endAvaiablePeriodDate))
			{
				targetDate = null;
			}

			if (targetDate == null)
			{
				break;
			}

			// The first slot strictly after baseDate is the result. Earlier slots were missed
			// while the server was not running.
			if (targetDate.after(baseDate))
			{
				break;
			}

			// Each missed slot gets its own retry record, and the task's execution request date is
			// moved to it. firstCandidateDate is skipped here because it is already stored.
			if (triggerRetryMgr != null && task != null)
			{
				dbOperation = triggerRetryMgr.saveRetryRecord(task, null, SaveReason.SHUTDOWN, targetDate.getTime(), null,
						dbOperation);

				if (targetDate.equals(firstCandidateDate) == false)
				{
					dbOperation = triggerRetryMgr.updateExecutionRequestDate(task, targetDate.getTime(), dbOperation);
				}
			}
		}

		// The final slot also becomes the execution request date, unless it is the already stored
		// firstCandidateDate.
		if ((triggerRetryMgr != null) && (task != null) && (targetDate != null))
		{
			if(targetDate.equals(firstCandidateDate) == false)
			{
				dbOperation = triggerRetryMgr.updateExecutionRequestDate(task, targetDate.getTime(), dbOperation);
			}
		}

		// dbOperation is only ever set inside branches that require a non-null triggerRetryMgr, so
		// this dereference cannot hit null.
		if(dbOperation != null)
			triggerRetryMgr.executeOperation(dbOperation);

		return targetDate;
	}

	/**
	 * 일주기 스케줄러를 리턴한다.
	 * 
	 * @see com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger#getScheduleType()
	 */
	public int getScheduleType()
	{
		// 0 marks the daily type. IntervalScheduleTrigger returns 4.
		return SCHEDULE_TYPE_DAILY;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.common.trigger.Trigger#copyTrigger(com.zenlatix.ds.common.kernel.modules.TriggerManager)
	 */
	public Trigger copyTrigger(TriggerManager triggerManager) throws Exception
	{
		// The copy gets a fresh GID and a name that is unique among all tasks. Dates and the
		// args/output maps are new instances, but the map values and the Holiday object are
		// shared.
		Task[] tasks = triggerManager.getAllTasks();
		String triggerName = TriggerUtil.newName(tasks, getTriggerName());
		Holiday holiday = getHoliday();
		Date startAvaiablePeriodDate = ScheduleTriggerUtil.newDateInstance(getStartAvaiablePeriodDate());
		Date endAvaiablePeriodDate = ScheduleTriggerUtil.newDateInstance(getEndAvaiablePeriodDate());
		int holidayOperation = getHolidayOperation();
		Map args = new HashMap(getArgs());
		Map output = new HashMap(getOutput());
		String executionTime = getExecutionTime();
		String user = getUser();
		String password = getPassword();

		DailyScheduleTrigger newTrigger = new DailyScheduleTrigger(triggerName, holiday,
				startAvaiablePeriodDate, endAvaiablePeriodDate, holidayOperation, args, output, executionTime, user,
				password);

		return newTrigger;
	}
}
