/*
 * Computes run times for a trigger that fires at one time of day on a set of weekdays, and can
 * catch up on runs missed since a stored first candidate. The constructors validate the input,
 * sort the weekday array and store everything through inherited setters. nextExecuteDate either
 * scans from now through getFirstDate or scans on from the previously stored date, then stores the
 * result. The scan in calculateNextExecuteDate walks the sorted weekdays week by week, passes each
 * hit through applyHolidayExecutionSetting and checks it against the available period. When a
 * retry manager and task are given, passed dates are queued as retry records in one DBOperation
 * that runs at the end.
 */
package com.zenlatix.ds.trigger.schedule.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.common.locale.ThreadLocaleManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;
import com.zenlatix.ds.triggerretry.SaveReason;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link ScheduleTrigger} Method for weekly iteration
 *
 */
public class WeeklyScheduleTrigger extends ScheduleTrigger {
    private static final long serialVersionUID = 4386538977663125249L;

    /**
     * Weekday numbers as getDescription passes them to Calendar.DAY_OF_WEEK. The constructor keeps
     * them in ascending order so the scan visits them in order within a week.
     */
    private int[] executeWeeks;

    /**
     * Position in executeWeeks of the next weekday to try. Reaching executeWeeks.length means the
     * current week is used up.
     */
    private int executeWeekIndex;

    /**
     * Gets a new id from GID.nextID and takes the holiday, period, args, output and credentials
     * from the configuration.
     */
    public WeeklyScheduleTrigger(String triggerName, int[] executionWeeks, String executionTime, ScheduleConfiguration config) {
        this(GID.nextID(), triggerName, executionWeeks, executionTime, config);
    }
    
    public WeeklyScheduleTrigger(String triggerId, String triggerName, int[] executionWeeks, String executionTime, ScheduleConfiguration config) {
        this(triggerId, triggerName, config.getHoliday(), config.getStartDate(), config.getEndDate(), config.getHolidayOperation(), config
                .getArgs(), config.getOutput(), executionWeeks, executionTime, config.getUser(), config.getPassword());
    }

    /**
     * Works like the id-taking form below but generates the id with GID.nextID; copyTrigger uses
     * this form.
     */
    public WeeklyScheduleTrigger(String triggerName, Holiday holiday, Date startAvaiablePeriodDate, Date endAvaiablePeriodDate,
            int holidayOperation, Map args, Map output, int[] executionWeeks, String executionTime, String user, String password) {
        this(GID.nextID(), triggerName, holiday, startAvaiablePeriodDate, endAvaiablePeriodDate, holidayOperation, args, 
                output, executionWeeks, executionTime, user, password);
    }
    
    public WeeklyScheduleTrigger(String triggerId, String triggerName, Holiday holiday, Date startAvaiablePeriodDate, Date endAvaiablePeriodDate,
            int holidayOperation, Map args, Map output, int[] executionWeeks, String executionTime, String user, String password) {
        // The period start and end are not checked and may be null, which the scan treats as no
        // bound on that side.
        Assert.notNullNorBlank(triggerId, "triggerId");
        Assert.notNull(triggerName, "triggerName");
        Assert.notNull(holiday, "holiday");
        Assert.notNull(args, "args");
        Assert.notNull(output, "output");
        Assert.notNullNorBlank(executionTime, "executionTime");
        Assert.notNullNorBlank(user, "user");
        Assert.notNull(password, "password");
        // An empty array passes this check, and every later scan then returns null.
        if(executionWeeks == null) {
            throw new IllegalArgumentException("Invalid week type:["+executionWeeks+"]");
        }
        // Sorts the caller's array in place, so the caller sees the new order too; the scan needs
        // ascending order, e.g. {4,2} becomes {2,4}.
        Arrays.sort(executionWeeks);

        // Only the four known holiday modes are accepted, matching the cases
        // applyHolidayExecutionSetting handles.
        if (holidayOperation != HOLIDAY_OPERATION_TYPE_PERFORM && holidayOperation != HOLIDAY_OPERATION_TYPE_NOT_PERFORM
                && holidayOperation != HOLIDAY_OPERATION_TYPE_BEFORE && holidayOperation != HOLIDAY_OPERATION_TYPE_AFTER) {
            throw new IllegalArgumentException("Unknown holiday type:" + holidayOperation);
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
        setExecutionWeeks(executionWeeks);
    }

    /**
     * The next execution date is returned.
     */
    @Override
    public Date nextExecuteDate() throws Exception {
        return nextExecuteDate(null, null);
    }

    /**
     * A null stored date means no run is known yet, or the last scan found none, so the scan
     * starts from now through getFirstDate; otherwise it starts from the stored date without retry
     * handling. The result, even null, replaces the stored date.
     */
    @Override
    public Date nextExecuteDate(TriggerRetryManager triggerRetryMgr, Task task) throws Exception {
        Date oldNextExecuteDate = getNextExecuteDate();
        Date newNextExecuteDate = null;
        if (oldNextExecuteDate == null) {
            newNextExecuteDate = getFirstDate(triggerRetryMgr, task);
        } else {
            newNextExecuteDate = calculateNextExecuteDate(oldNextExecuteDate);
        }
        setNextExecuteDate(newNextExecuteDate);
        return newNextExecuteDate;
    }

    private Date calculateNextExecuteDate(Date baseDate) throws Exception {
        return calculateNextExecuteDate(baseDate, null, null);
    }

    /**
     * The loop ends only when a candidate lies strictly after baseDate or past the period end, in
     * which case null is returned. Dates at or before baseDate are skipped, or in retry mode
     * recorded as missed runs.
     */
    private Date calculateNextExecuteDate(Date baseDate, TriggerRetryManager triggerRetryMgr, Task task) throws Exception {
        Assert.notNull(baseDate, "BaseDate");
        Date availablePeriodStart = getStartAvaiablePeriodDate();
        Date availablePeriodEnd = getEndAvaiablePeriodDate();
        int executeWeeksLength = executeWeeks.length;
        if (executeWeeksLength == 0) {
            return null;
        }
        // executeWeekIndex is instance state, so it must be reset here, or the previous scan's
        // position would shift the first weekday tried.
        executeWeekIndex = 0;
        Date candidateDate = baseDate;
        Date previousCandidateDate = baseDate;
        Date firstCandidateDate = null;;
        DBOperation operation = null;
        
        List<Date> executionRequestDateList = new ArrayList<Date>();
        // In retry mode the scan starts from the stored first candidate instead of baseDate. If
        // that date is still ahead it is returned at once, or null if beyond the period end, with
        // no holiday or start-of-period check. Otherwise a retry record for it starts the queued
        // operation and the date is remembered.
        if (triggerRetryMgr != null && task != null) {
            firstCandidateDate = getFirstCandidateDate();
            candidateDate = firstCandidateDate;
            previousCandidateDate = firstCandidateDate;
            if (candidateDate.after(baseDate)) {
                if (availablePeriodEnd != null && candidateDate.after(availablePeriodEnd)) {
                    candidateDate = null;
                }
                return candidateDate;
            }
            operation = triggerRetryMgr.saveRetryRecord(task, null, SaveReason.SHUTDOWN, candidateDate.getTime(), null, null);
            executionRequestDateList.add(candidateDate);
        }

        for (;;) {
            candidateDate = previousCandidateDate;
            // After every weekday in the array has been tried, move 7 days on and restart at index
            // 0. With {2,4} the scan tries weekday 2, then weekday 4, then weekday 2 a week later,
            // and so on.
            if (executeWeekIndex == executeWeeksLength) {
                candidateDate = ScheduleTriggerUtil.addDate(Calendar.DATE, 7, candidateDate);
                executeWeekIndex = 0;
            }
            candidateDate = ScheduleTriggerUtil.setWeek(candidateDate, executeWeeks[executeWeekIndex]);
            candidateDate = ScheduleTriggerUtil.setTime(candidateDate, getExecutionTime());
            // previousCandidateDate keeps the date before any holiday shift, so a BEFORE or AFTER
            // move does not change where the next weekday is computed from.
            previousCandidateDate = candidateDate;
            executeWeekIndex++;
            Date holidayAppliedDate = applyHolidayExecutionSetting(candidateDate);
            // A null result means a holiday under NOT_PERFORM; the pass simply ends and the next
            // weekday is tried.
            if (holidayAppliedDate != null) {
                candidateDate = holidayAppliedDate;
                // Reads as (firstCandidateDate set and candidate after it) or no
                // firstCandidateDate. In retry mode this drops dates at or before the stored first
                // candidate, such as one shifted back by a holiday.
                if (firstCandidateDate != null && candidateDate.after(firstCandidateDate) || firstCandidateDate == null) {
                    // Dates before the period start are skipped rather than ending the scan, so a
                    // future start yields the first matching weekday not before it.
                    if (availablePeriodStart != null && candidateDate.before(availablePeriodStart)) {
                        continue;
                    }
                    // Past the end no later date can qualify, so null is returned as no further
                    // run.
                    if(availablePeriodEnd != null && candidateDate.after(availablePeriodEnd)) {
                        candidateDate = null;
                    }
                    if (candidateDate == null || candidateDate.after(baseDate)) {
                        break;
                    } else if (triggerRetryMgr != null && task != null && !executionRequestDateList.contains(candidateDate)) {
                        operation = triggerRetryMgr.saveRetryRecord(task, null, SaveReason.SHUTDOWN, candidateDate.getTime(), null, operation);
                        executionRequestDateList.add(candidateDate);
                        if (!candidateDate.equals(firstCandidateDate)) {
                            operation = triggerRetryMgr.updateExecutionRequestDate(task, candidateDate.getTime(), operation);
                        }
                    }
                } else {
                    continue;
                }
            }

        }
        // The final future date becomes the task's execution request date unless it is the first
        // candidate itself.
        if (triggerRetryMgr != null && task != null && candidateDate != null && !candidateDate.equals(firstCandidateDate)) {
            operation = triggerRetryMgr.updateExecutionRequestDate(task, candidateDate.getTime(), operation);
        }
        // All queued database work runs in one executeOperation call; operation is only non-null
        // in retry mode, where triggerRetryMgr is set.
        if (operation != null) {
            triggerRetryMgr.executeOperation(operation);
        }
        
        return candidateDate;
    }
    
    /**
     * Returns the date unchanged for PERFORM or a non-holiday and null for a holiday under
     * NOT_PERFORM. For BEFORE and AFTER it returns the inherited before- or after-holiday date.
     */
    private Date applyHolidayExecutionSetting(Date date) throws Exception {
        switch (getHolidayOperation()) {
            case HOLIDAY_OPERATION_TYPE_PERFORM:
                break;
            case HOLIDAY_OPERATION_TYPE_NOT_PERFORM: {
                if (isHoliday(getCalendarManager(), date)) {
                    return null;
                }
                break;
            }
            case HOLIDAY_OPERATION_TYPE_BEFORE: {
                if (isHoliday(getCalendarManager(), date)) {
                    date = getBeforeHoliday(getCalendarManager(), date);
                }
                break;
            }
            case HOLIDAY_OPERATION_TYPE_AFTER: {
                if (isHoliday(getCalendarManager(), date)) {
                    date = getAfterHoliday(getCalendarManager(), date);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown holiday type:" + getHolidayOperation());
        }
        return date;
    }

    /**
     * Moves today's date to each weekday and formats it with pattern E in the thread's locale,
     * e.g. {2,4} gives "Mon,Wed" in English. executionTime is read as HHmm, so "0930" supplies
     * hour 09 and minute 30.
     */
    public String getDescription() {
        StringBuilder descMessageBuilder = new StringBuilder();
        int i = 0;
        for (int executeWeek : executeWeeks) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.set(Calendar.DAY_OF_WEEK, executeWeek);
            Date d = calendar.getTime();
            if (i != 0) {
                descMessageBuilder.append(",");
            }
            descMessageBuilder.append(new SimpleDateFormat("E", ThreadLocaleManager.get()).format(d));

            i++;
        }
        String hour = getExecutionTime().substring(0, 2);
        String minite = getExecutionTime().substring(2);
        return MessageFormat.format(Messages.getString("weekly.desc.message"), descMessageBuilder.toString(), hour, minite);
    }

    @Override
    public String toString() {
        return getDescription();
    }

    /**
     * The first-run scan is anchored at the current time, so outside retry mode only runs strictly
     * after now are returned.
     */
    @Override
    public Date getFirstDate(TriggerRetryManager triggerRetryMgr, Task task) throws Exception {
        return calculateNextExecuteDate(new Date(), triggerRetryMgr, task);
    }

    @Override
    public int getScheduleType() {
        return SCHEDULE_TYPE_WEEKLY;
    }

    public int[] getExecutionWeeks() {
        return executeWeeks;
    }

    public void setExecutionWeeks(int[] executeWeeks) {
        this.executeWeeks = executeWeeks;
    }

    /**
     * Builds a separate trigger with a new id and a name that TriggerUtil.newName derives from all
     * existing tasks. Period dates go through newDateInstance and args and output go into new
     * HashMaps, while the weekday array, holiday and strings are passed as the same references.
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
        int[] executionWeeks = getExecutionWeeks();
        String executionTime = getExecutionTime();
        String user = getUser();
        String password = getPassword();

        return new WeeklyScheduleTrigger(triggerName, holiday, startAvaiablePeriodDate, endAvaiablePeriodDate, holidayOperation, args, output,
                executionWeeks, executionTime, user, password);
    }

}
