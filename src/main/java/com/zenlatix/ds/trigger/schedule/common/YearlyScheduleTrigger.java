/*
 * Computes run times for a trigger that fires once a year on a fixed month and day, held as
 * executionDate in MMdd form, at a fixed time. The constructors validate the input, and
 * setExecutionDate rejects strings that are not a real day of a leap year. nextExecuteDate scans
 * from now on first use and from the stored date afterwards. calculateNextExecuteDate places the
 * month and day in the base year, adds a year per step through addYear, applies holiday handling
 * and the available period, and stops at the first date after the base. With a retry manager and
 * task, dates already passed are queued as retry records and executed in one DBOperation.
 */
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link ScheduleTrigger} Method for annual iteration. For example, set date
 * and time every year, such as May 5, 1:03PM.
 *
 */
public class YearlyScheduleTrigger extends ScheduleTrigger {

	private static final long serialVersionUID = 3955388463709310944L;

	public static final int OPERATION_NONE = 0;

	public static final int OPERATION_BEFORE = 1;

	public static final int OPERATION_AFTER = 2;

	/**
	 * Month and day as four digits MMdd, e.g. "0505"; getDescription and addYear read the day from
	 * character 2 onward.
	 */
	private String executionDate;

	/**
	 * Generates the id with GID.nextID and takes the other settings from the configuration.
	 */
	public YearlyScheduleTrigger(String triggerName, String executionDate, String executionTime, ScheduleConfiguration config) {
		this(GID.nextID(), triggerName, executionDate, executionTime, config);
    }
	
	public YearlyScheduleTrigger(String triggerId, String triggerName, String executionDate, String executionTime, ScheduleConfiguration config) {
		this(triggerId, triggerName, config.getHoliday(), config.getStartDate(), config.getEndDate(), config.getHolidayOperation(), config.getArgs(),
		        config.getOutput(), executionDate, executionTime, config.getUser(), config.getPassword());
	}

	/**
	 * copyTrigger uses this form; the id comes from GID.nextID.
	 */
	public YearlyScheduleTrigger(String triggerName, Holiday holiday, Date startAvaiablePeriodDate, Date endAvaiablePeriodDate,
			int holidayOperation, Map args, Map output, String executionDate, String executionTime, String user, String password) {
		this(GID.nextID(), triggerName, holiday, startAvaiablePeriodDate, endAvaiablePeriodDate, holidayOperation, args, 
		        output, executionDate, executionTime, user, password);
	}
	
	public YearlyScheduleTrigger(String triggerId, String triggerName, Holiday holiday, Date startAvaiablePeriodDate,
	        Date endAvaiablePeriodDate,	int holidayOperation, Map args, Map output, String executionDate, String executionTime, String user, String password) {
        // The period start and end are not checked and may be null, which the scan treats as no
        // bound on that side.
        Assert.notNullNorBlank(triggerId, "triggerId");
        Assert.notNull(triggerName, "triggerName");
        Assert.notNull(holiday, "holiday");
        Assert.notNull(args, "args");
        Assert.notNull(output, "output");
        Assert.notNullNorBlank(executionDate, "executionDate");
        Assert.notNullNorBlank(executionTime, "executionTime");
        Assert.notNullNorBlank(user, "user");
        Assert.notNull(password, "password");

        // Only these four holiday modes are accepted, matching the cases
        // applyHolidayExecutionSetting handles.
        if (holidayOperation != HOLIDAY_OPERATION_TYPE_PERFORM && holidayOperation != HOLIDAY_OPERATION_TYPE_NOT_PERFORM
                && holidayOperation != HOLIDAY_OPERATION_TYPE_BEFORE && holidayOperation != HOLIDAY_OPERATION_TYPE_AFTER) {
            throw new IllegalArgumentException("Unknown holiday type:" + holidayOperation); //$NON-NLS-1$
        }

        setTriggerId(triggerId);
        setTriggerName(triggerName);
        setHoliday(holiday);
        setStartAvaiablePeriodDate(startAvaiablePeriodDate);
        setEndAvaiablePeriodDate(endAvaiablePeriodDate);;
        setHolidayOperation(holidayOperation);
        setArgs(args);
        setOutput(output);
        setExecutionTime(executionTime);
        setUser(user);
        setPassword(password);
        // setExecutionDate checks the MMdd string and throws IllegalArgumentException on a bad
        // value, after all the other setters have already run.
        setExecutionDate(executionDate);
	}

	/**
	 * The next execution date is returned.
	 */
	@Override
	public Date nextExecuteDate() throws Exception {
		return nextExecuteDate(null, null);
    }
	
	/**
	 * The next execution date is returned.
	 */
	@Override
	public Date nextExecuteDate(TriggerRetryManager trMgr, Task task) throws Exception {
		// A null stored date means no run is known yet, or the last scan found none, so the scan
		// starts from now through getFirstDate; otherwise it starts from the stored date without
		// retry handling. The result, even null, replaces the stored date.
		Date oldNextExecuteDate = getNextExecuteDate();
		Date newNextExecuteDate = null;
		if (oldNextExecuteDate == null) {
			newNextExecuteDate = getFirstDate(trMgr, task);
		} else {
			newNextExecuteDate = calculateNextExecuteDate(oldNextExecuteDate);
		}
		setNextExecuteDate(newNextExecuteDate);
		return newNextExecuteDate;
	}
	
	/**
	 * roll on YEAR adds one year to the first of the month, so the month stays unchanged; the day
	 * of the execution date is then set. YEAR has no larger field to carry into.
	 */
	private Date addYear(Date date) throws Exception {
		// Called with the candidate before any holiday shift. The day is re-read from
		// executionDate, not from the candidate, so 0229 clamped to 28 in a common year returns to
		// 29 in the next leap year; the time of day is kept.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.roll(Calendar.YEAR, true);
		// February 29 falls on February 28 in a year without it.
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(Integer.parseInt(executionDate.substring(2)), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return calendar.getTime();
	}

	/**
	 * Leaves the date alone for PERFORM or a non-holiday and returns null for a holiday under
	 * NOT_PERFORM, so the scan moves on a year. For BEFORE and AFTER it uses the inherited before-
	 * and after-holiday lookups.
	 */
	private Date applyHolidayExecutionSetting(Date nextDate) throws Exception {
		switch (getHolidayOperation()) {
		case HOLIDAY_OPERATION_TYPE_PERFORM:

			break;
		case HOLIDAY_OPERATION_TYPE_NOT_PERFORM: {
			if (isHoliday(getCalendarManager(), nextDate)) {
				return null;
			}
			break;
		}
		case HOLIDAY_OPERATION_TYPE_BEFORE: {
			if (isHoliday(getCalendarManager(), nextDate)) {
				nextDate = getBeforeHoliday(getCalendarManager(), nextDate);
			}
			break;
		}
		case HOLIDAY_OPERATION_TYPE_AFTER: {
			if (isHoliday(getCalendarManager(), nextDate)) {
				nextDate = getAfterHoliday(getCalendarManager(), nextDate);
			}
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown holiday type:" + getHolidayOperation()); //$NON-NLS-1$
		}
		return nextDate;
	}

	/**
	 * executionDate is MMdd and executionTime HHmm, so "0505" with "1303" passes month 05, day 05,
	 * hour 13 and minute 03 to the localized message.
	 */
	public String getDescription() {
		String month = executionDate.substring(0, 2);
		String day = executionDate.substring(2);
		String hour = getExecutionTime().substring(0, 2);
		String minite = getExecutionTime().substring(2);

		return MessageFormat.format(Messages.getString("yearly.desc.message"), month, day, hour, minite); //$NON-NLS-1$
	}

	@Override
	public String toString() {
		return getDescription();
	}

	@Override
	public Date getFirstDate(TriggerRetryManager triggerRetryMgr, Task task) throws Exception {
		// Anchored at the current time, so outside retry mode only a run strictly after now is
		// returned.
		return calculateNextExecuteDate(new Date(), triggerRetryMgr, task);
	}

	private Date calculateNextExecuteDate(Date baseDate) throws Exception {
		return calculateNextExecuteDate(baseDate, null, null);
	}

	/**
	 * Ends only when a candidate lies after baseDate or past the period end, in which case null is
	 * returned. Earlier dates are skipped, or in retry mode recorded as missed runs.
	 */
	private Date calculateNextExecuteDate(Date baseDate, TriggerRetryManager triggerRetryMgr, Task task) throws Exception {
		Assert.notNull(baseDate, "BaseDate"); //$NON-NLS-1$

		Date executionDateObj = null;
		try {
			// Parsed in a leap year so that February 29 is kept.
			executionDateObj = new SimpleDateFormat("yyyyMMdd").parse("2000" + executionDate); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (ParseException e) {
			// An unparseable executionDate yields null, meaning no run, instead of an exception.
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(executionDateObj);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		c.setTime(baseDate);
		// The day is set to 1 before the month so that a base late in a month cannot spill into
		// the following month when the target month is shorter. The clamp below then puts the real
		// day back.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.MONTH, month);
		// February 29 falls on February 28 in a year without it.
		c.set(Calendar.DAY_OF_MONTH, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)));
		// The first pass tests the date in baseDate's own year, and every later pass adds one
		// year. With 0505 at 1303 and a base later in May, this year's May 5 13:03 is not after
		// the base, so the next pass returns next year's.
		boolean currentYear = true;
		
		Date availablePeriodStart = getStartAvaiablePeriodDate();
        Date availablePeriodEnd = getEndAvaiablePeriodDate();
        Date candidateDate = c.getTime();
        Date firstCandidateDate = null;
        DBOperation operation = null;
        // In retry mode the scan starts from the stored first candidate instead. If it is still
        // ahead it is returned at once, or null if beyond the period end, with no holiday or
        // start-of-period check. Otherwise a SHUTDOWN retry record for it begins the queued
        // operation.
        if (triggerRetryMgr != null && task != null) {
            firstCandidateDate = getFirstCandidateDate();
            candidateDate = firstCandidateDate;
            if (candidateDate.after(baseDate)) {
                if (availablePeriodEnd != null && candidateDate.after(availablePeriodEnd)) {
                    candidateDate = null;
                }
                return candidateDate;
            }
            operation = triggerRetryMgr.saveRetryRecord(task, null, SaveReason.SHUTDOWN, candidateDate.getTime(), null, null);
        }
        // previousCandidateDate holds the date before any holiday shift, so each yearly step
        // starts from the scheduled month and day. In retry mode the first pass re-tests the first
        // candidate itself, because currentYear is still true.
        Date previousCandidateDate = candidateDate;
		for (;;) {
            candidateDate = previousCandidateDate;
			if (!currentYear) {
				candidateDate = addYear(candidateDate);
			}
			currentYear = false;
			candidateDate = ScheduleTriggerUtil.setTime(candidateDate, getExecutionTime());
			previousCandidateDate = candidateDate;
			Date holidayAppliedDate = applyHolidayExecutionSetting(candidateDate);
            if (holidayAppliedDate != null) {
                candidateDate = holidayAppliedDate;
                // Reads as (firstCandidateDate set and candidate after it) or no
                // firstCandidateDate, so retry mode never revisits a date at or before the stored
                // first candidate.
                if (firstCandidateDate != null && candidateDate.after(firstCandidateDate) || firstCandidateDate == null) {
                    // Dates before the period start are skipped and the next year is tried; a date
                    // after the period end becomes null and ends the scan.
                    if (getStartAvaiablePeriodDate() != null && candidateDate.before(availablePeriodStart)) {
                        continue;
                    }
                    if (availablePeriodEnd != null && candidateDate.after(availablePeriodEnd)) {
                        candidateDate = null;
                    }
                    
                    if (candidateDate == null || candidateDate.after(baseDate)) {
                        break;
                    } else if (triggerRetryMgr != null && task != null) {
                        operation = triggerRetryMgr.saveRetryRecord(task, null, SaveReason.SHUTDOWN, candidateDate.getTime(), null, operation);
                        if (!candidateDate.equals(firstCandidateDate)) {
                            operation = triggerRetryMgr.updateExecutionRequestDate(task, candidateDate.getTime(), operation);
                        }
                    }
                }else {
                    continue;
                }
            }
		}
		// The returned future date becomes the task's execution request date unless it is the
		// first candidate itself.
		if (triggerRetryMgr != null && task != null && candidateDate != null && !candidateDate.equals(firstCandidateDate)) {
            operation = triggerRetryMgr.updateExecutionRequestDate(task, candidateDate.getTime(), operation);
        }
        // Queued database work runs in one executeOperation call; operation is only set in retry
        // mode, where triggerRetryMgr is non-null.
        if (operation != null) {
            triggerRetryMgr.executeOperation(operation);
        }
        return candidateDate;

	}

	@Override
	public int getScheduleType() {
		return SCHEDULE_TYPE_YEARLY;
	}

	public String getExecutionDate() {
		return executionDate;
	}

	/**
	 * Requires exactly four characters and a strict parse in year 2000, a leap year. So "0229" is
	 * accepted, while "0230" or "1301" throw IllegalArgumentException.
	 */
	public void setExecutionDate(String date) {
		try {
			if (date.length() != 4) {
				throw new IllegalArgumentException("invalid date format:" + date); //$NON-NLS-1$
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd"); //$NON-NLS-1$
			format.setLenient(false);
			format.parse("2000" + date); //$NON-NLS-1$
		} catch (ParseException e) {
			throw new IllegalArgumentException("invalid date format:" + date); //$NON-NLS-1$
		}
		executionDate = date;
	}
	
	/**
	 * Builds a separate trigger with a new id and a name that TriggerUtil.newName derives from all
	 * existing tasks. Period dates go through newDateInstance and args and output go into new
	 * HashMaps, while the remaining values are passed as they are.
	 */
	public Trigger copyTrigger(TriggerManager triggerManager) throws Exception {
        
        Task[] allTasks = triggerManager.getAllTasks();
        String triggerName = TriggerUtil.newName(allTasks, getTriggerName());
        Holiday holiday = getHoliday();
        Date startAvaiablePeriodDate = ScheduleTriggerUtil.newDateInstance(getStartAvaiablePeriodDate());
        Date endAvaiablePeriodDate = ScheduleTriggerUtil.newDateInstance(getEndAvaiablePeriodDate());
        int holidayOperation = getHolidayOperation();
        Map args = new HashMap(getArgs());
        Map output = new HashMap(getOutput());
        String executionDate = getExecutionDate();
        String executionTime = getExecutionTime();
        String user = getUser();
        String password = getPassword();
        
        return new YearlyScheduleTrigger(triggerName, holiday, startAvaiablePeriodDate, endAvaiablePeriodDate, holidayOperation, args, output,
                executionDate, executionTime, user, password);
    }

}
