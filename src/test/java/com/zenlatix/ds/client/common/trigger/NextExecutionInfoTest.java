/*
 * Builds a task around a daily schedule trigger and checks what NextExecutionInfo reports for it.
 * The next run time comes from the trigger's next execute date, a disabled task reports -1, and a
 * missing date counts as expired. The test also checks the command line built to run the task, and
 * that a task typed file_trigger is refused.
 */
package com.zenlatix.ds.client.common.trigger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.schedule.common.DailyScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.HolidayImpl;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.Test;

class NextExecutionInfoTest {

    private static Task dailyTask(Date next) {
        // The trigger carries a user and a password, which later appear at the end of the run
        // command.
        DailyScheduleTrigger trigger = new DailyScheduleTrigger("t1", "nightly", new HolidayImpl("none"), null, null, 0,
                Map.of("file", "/data/in.csv"), Map.of(), "02:00", "operator", "secret");
        trigger.setNextExecuteDate(next);
        return new Task("schedule_trigger", "sales", "load", trigger);
    }

    @Test
    void reportsNextRunExpiryAndDisabledState() {
        Date next = new Date(1_900_000_000_000L);
        Task task = dailyTask(next);
        NextExecutionInfo info = new NextExecutionInfo(task);
        assertEquals(next.getTime(), info.getNext());
        assertFalse(info.isExpired() || info.isDisabled());

        // The disabled flag is read when a NextExecutionInfo is built, so a new one is created
        // after the change.
        task.setEnabled(false);
        info = new NextExecutionInfo(task);
        assertEquals(-1, info.getNext());
        assertTrue(info.isDisabled());

        info = new NextExecutionInfo(dailyTask(null));
        assertTrue(info.isExpired());
        // The task's type string decides, not the trigger object: the same trigger under
        // file_trigger is refused.
        assertThrows(IllegalArgumentException.class,
                () -> new NextExecutionInfo(new Task("file_trigger", "sales", "load", task.getTrigger())));
    }

    @Test
    void buildsTheRunCommandOfTheTask() {
        Task task = dailyTask(null);
        task.setLogLevel("FINEST");
        String command = TriggerCommandUtil.createCommandParam(task).toString();
        // The command's text form begins with the wait option and ends with the trigger's user and
        // password in brackets.
        assertTrue(command.startsWith("run [-w|--wait(true)]"), command);
        assertTrue(command.endsWith("[user=operator, password=secret]"), command);
    }
}
