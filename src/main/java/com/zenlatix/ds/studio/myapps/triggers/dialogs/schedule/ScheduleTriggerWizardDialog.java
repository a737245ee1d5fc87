package com.zenlatix.ds.studio.myapps.triggers.dialogs.schedule;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardDialog;
import com.zenlatix.ds.trigger.schedule.common.DailyScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.HolidayImpl;
import com.zenlatix.ds.trigger.schedule.common.IntervalScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.MonthlyScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.ScheduleConfiguration;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.WeeklyScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.YearlyScheduleTrigger;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The property wizard of a task with a Schedule trigger, and the wizard that creates one.
 */
public class ScheduleTriggerWizardDialog extends TriggerWizardDialog {

    private ScheduleTriggerWizardDialog(Task task) {
        super(task);
    }

    public static ScheduleTriggerWizardDialog createConfigDialog(Task task) {
        return new ScheduleTriggerWizardDialog(task);
    }

    /**
     * The schedule type is one of ScheduleTrigger's codes (0 daily to 4 interval); times are HHmm
     * (the interval HHmmss), the week days Calendar's numbers separated by commas and the yearly
     * date MMdd.
     */
    private ScheduleTriggerWizardDialog() {
        super("schedule_trigger", settings("scheduleType", ScheduleTrigger.SCHEDULE_TYPE_DAILY, "executionTime", "0000", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                "executionWeeks", "1,2,3,4,5,6,7", "executionDay", 1, "lastDayOperation", 0, "executionDate", "0101", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                "fromTime", "0000", "toTime", "2359", "intervalTime", "010000", "waitMode", false, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
                "holidayOperation", ScheduleTrigger.HOLIDAY_OPERATION_TYPE_PERFORM), //$NON-NLS-1$
                ScheduleTriggerWizardDialog::createTrigger);
    }

    /**
     * Creation mode: Finish adds a new task with the trigger built from the entered settings.
     */
    public static ScheduleTriggerWizardDialog createCreationDialog() {
        return new ScheduleTriggerWizardDialog();
    }

    /**
     * A trigger of the chosen schedule type on the default holiday calendar.
     */
    private static ScheduleTrigger createTrigger(Settings s) {
        ScheduleConfiguration config = new ScheduleConfiguration();
        config.setHoliday(new HolidayImpl(null));
        config.setHolidayOperation(s.number("holidayOperation")); //$NON-NLS-1$
        config.setArgs(s.args());
        config.setOutput(new HashMap<String, String>());
        config.setUser(s.text("user")); //$NON-NLS-1$
        config.setPassword(s.text("password")); //$NON-NLS-1$
        String name = s.text("triggerName"); //$NON-NLS-1$
        String time = s.text("executionTime"); //$NON-NLS-1$
        switch (s.number("scheduleType")) { //$NON-NLS-1$
        case ScheduleTrigger.SCHEDULE_TYPE_DAILY:
            return new DailyScheduleTrigger(name, time, config);
        case ScheduleTrigger.SCHEDULE_TYPE_WEEKLY:
            return new WeeklyScheduleTrigger(name, Arrays.stream(s.text("executionWeeks").split(",")) //$NON-NLS-1$ //$NON-NLS-2$
                    .mapToInt(day -> Integer.parseInt(day.trim())).toArray(), time, config);
        case ScheduleTrigger.SCHEDULE_TYPE_MONTHLY:
            return new MonthlyScheduleTrigger(name, s.number("executionDay"), s.number("lastDayOperation"), time, config); //$NON-NLS-1$ //$NON-NLS-2$
        case ScheduleTrigger.SCHEDULE_TYPE_YEARLY:
            return new YearlyScheduleTrigger(name, s.text("executionDate"), time, config); //$NON-NLS-1$
        case ScheduleTrigger.SCHEDULE_TYPE_INTERVAL:
            return new IntervalScheduleTrigger(name, s.text("fromTime"), s.text("toTime"), s.text("intervalTime"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    s.flag("waitMode"), config); //$NON-NLS-1$
        default:
            throw new IllegalArgumentException("Schedule type is invalid:" + s.number("scheduleType")); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
