/*
 * Runs as a polling thread that, on each pass, fetches every schedule task from the manager and
 * keeps those whose status is accepted and whose next execute date has arrived. A due task marked
 * suspended is not run: it is recorded through the trigger retry manager instead. Any other due
 * task is marked with status 4 and launched on its own thread through a ScheduleTimerTask. If
 * launching fails, or the timer task reports a failure, handleExecutionFailed ends the task
 * through manager.taskEnded. terminate clears the loop flag and interrupts the sleep, so the loop
 * exits after the current pass.
 */
package com.zenlatix.ds.trigger.schedule;

import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.schedule.common.CustomTestAction;
import com.zenlatix.ds.trigger.schedule.common.IntervalScheduleTrigger;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.triggerretry.SaveReason;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;

import java.util.Date;

class ScheduleExecutor extends Thread {

        private final ScheduleTriggerModuleComponent manager;

    private boolean flag = true;
    /**
     * Default wait between polls; the constructor only replaces it with values of at least 1000
     * ms, so 500 keeps 1000 while 3000 is used.
     */
    private long pollingTime = 1000L;

    private final LogAPI log = Res.log();
    private final TriggerRetryManager triggerRetryMgr;

    private CustomTestAction action;

    /**
     * <p>
     * create ScheduleExecutor
     *
     * @param manager
     *          the schedule trigger module
     * @param trMgr
     *          the trigger retry manager
     * @param pollingTime
     *          polling interval in milliseconds; values below 1000 are ignored
     */
    ScheduleExecutor(ScheduleTriggerModuleComponent manager,
            TriggerRetryManager trMgr, long pollingTime) {
        super("ScheduleExecutor");
        if (pollingTime >= 1000L) {
            this.pollingTime = pollingTime;
        }
            this.manager = manager;
        this.triggerRetryMgr = trMgr;
    }

    /**
     * The cleared flag ends the while loop at its next check, and the interrupt cuts the current
     * sleep short. That InterruptedException is only logged, so the loop goes straight back to the
     * flag check.
     */
    void terminate() {
        flag = false;
        this.interrupt();
    }

    /**
     * RuntimeException and Error are logged as fatal and then rethrown, so the thread still dies;
     * doRun declares no checked exceptions.
     */
    public void run() {
        try {
            doRun();
        } catch (RuntimeException e) {
            Res.log().fatal("ScheduleTrigger was terminated.", e);
            throw e;
        } catch (Error e) {
            Res.log().fatal("ScheduleTrigger was terminated.", e);
            throw e;
        }
    }

    void setCustomTestAction(CustomTestAction action) {
        this.action = action;
    }

    private void doRun() {
        Task[] taskList = null;
        Task scheduleTask = null;
        ScheduleTrigger scheduleTrigger;
        while (flag) {
            long executeDateTime;
            taskList = null;
            try {
                // A failure while fetching tasks is logged and treated as an empty list, so the
                // pass still sleeps and the next poll tries again.
                taskList = this.manager.getAllTasksAsRoot();
            } catch (Exception e) {
                log.error("error occurred during getting schedule tasks.", e);
                taskList = new Task[0];
            }
            for (int i = 0, leng = taskList.length; i < leng; i++) {
                scheduleTask = taskList[i];
                // The cast expects every task from getAllTasksAsRoot to carry a ScheduleTrigger.
                scheduleTrigger = (ScheduleTrigger) scheduleTask.getTrigger();
                if (!checkStatus(scheduleTask) || scheduleTrigger.getNextExecuteDate() == null) {
                    continue;
                }
                executeDateTime = scheduleTrigger.getNextExecuteDate().getTime();
                // A task is due when its next date is at or before now, e.g. next 10:00:00.000 and
                // now 10:00:00.500. Tasks still in the future wait for a later poll, so a start
                // can lag by up to pollingTime.
                if (executeDateTime <= System.currentTimeMillis()) {
                    if (isSuspended(scheduleTask)) {
                        try {
                            handleSuspendedTrigger(scheduleTask, scheduleTrigger, executeDateTime);
                        } catch (Throwable e) {
                            log.error("error occurred during handling suspended trigger.: " + scheduleTrigger.getTriggerName(), e);
                        }
                    } else {
                        // checkStatus does not accept 4, so later polls skip this task while it
                        // keeps that status.
                        scheduleTask.setTaskStatus(4);
                        // This must run before the thread starts, because it captures
                        // getNextExecuteDate as it is at this moment.
                        prepareIfNoWaitIntervalTrigger(scheduleTrigger);
                        Thread taskThread = null;
                        try {
                            if (action != null) {
                                action.doBeforeCreatingTaskThread();
                            }
                            ScheduleTimerTask timerTask = new ScheduleTimerTask(manager, scheduleTask);
                            timerTask.setExecutionFailedHandler(new ScheduleTimerTask.ExecutionFailedHandler() {
                                public void executionFailed(Task task, ScheduleTrigger trigger) {
                                    handleExecutionFailed(task, trigger);
                                }
                            });
                            taskThread = new Thread(timerTask, scheduleTask.toString());

                            taskThread.start();
                        } catch (Throwable t) {
                            Res.log().error("error occurred during creating or starting thread.", t);
                            handleExecutionFailed(scheduleTask, scheduleTrigger);
                        }
                    }
                }
            }
            try {
                Thread.sleep(pollingTime);
            } catch (InterruptedException e) {
                log.debug("ScheduleExecutor: " + e.getMessage());
            }
        }
    }

    /**
     * For no-wait interval triggers, the manager is first told the task started. Then the result
     * is cleared and a TaskEvent with a null second argument goes to taskEnded.
     */
    private void handleExecutionFailed(Task task, ScheduleTrigger scheduleTrigger) {
        if (manager.isNoWaitModeIntervalTrigger(scheduleTrigger)) {
            manager.taskStartForNoWaitModeIntervalTrigger(task, (IntervalScheduleTrigger)scheduleTrigger);
        }
        task.setResult(null);
        TaskEvent event = new TaskEvent(task, null);
        manager.taskEnded(event);
    }

    private boolean isSuspended(Task scheduleTask) {
        int status = scheduleTask.getTaskStatus();
        if (5 == status) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * return true if task's status is correct state.
     *
     * @param scheduleTask
     *          the task to check
     * @return true if the task may be executed or handled as suspended
     */
    private boolean checkStatus(Task scheduleTask) {
        int status = scheduleTask.getTaskStatus();
        boolean judge = false;
        ScheduleTrigger trigger = (ScheduleTrigger) scheduleTask.getTrigger();

        // Status 1 and status 5 are accepted; 3 is accepted only for a no-wait interval trigger.
        // Every other status, including 4 set in doRun, leaves judge false.
        switch (status) {
        case 1:
            judge = true;

            break;

        case 3:
            // only an interval trigger in no-wait mode may start again
            if (trigger.getScheduleType() == ScheduleTrigger.SCHEDULE_TYPE_INTERVAL) {
                IntervalScheduleTrigger interval = (IntervalScheduleTrigger)trigger;

                if (!interval.isWaitMode()) {
                    judge = true;
                }
            }

            break;
        case 5:  // suspended
            judge = true;

            break;
        }

        return judge;
    }

    /**
     * With no next date, the task is disabled; otherwise non-interval triggers get their execution
     * request date moved to nextDate. In both cases, a SUSPEND retry record for the missed time is
     * saved.
     */
    private void handleSuspendedTrigger(Task task, ScheduleTrigger trigger, long executionRequestDateTime) throws Exception {
        Date nextDate = trigger.nextExecuteDate();
        DBOperation operation = null;
        if (nextDate == null) {
            this.manager.setEnabledAsRoot(task, false);//Task disables!
            log.info("Task expired: " + task);
        } else {
            if (trigger.getScheduleType() != ScheduleTrigger.SCHEDULE_TYPE_INTERVAL) {//If interval schedule, does not change the next time.
                // The DBOperation starts as null and is passed through each retry-manager call.
                // Both changes are therefore collected and only run by executeOperation at the
                // end.
                operation = triggerRetryMgr.updateExecutionRequestDate(task, nextDate.getTime(), operation);
            }
            log.info(new StringBuilder("Task suspended ").append("next:(").append(nextDate).append(") ").append(task).toString());
        }
        operation = triggerRetryMgr.saveRetryRecord(task, null, SaveReason.SUSPEND, executionRequestDateTime, null, operation);
        triggerRetryMgr.executeOperation(operation);
    }

    /**
     * Only interval triggers not in wait mode are touched: their current next date is stored as
     * the execution request time.
     */
    private void prepareIfNoWaitIntervalTrigger(ScheduleTrigger trigger) {
        if (trigger.getScheduleType() != ScheduleTrigger.SCHEDULE_TYPE_INTERVAL) return;
        IntervalScheduleTrigger intervalTrigger = (IntervalScheduleTrigger)trigger;
        if (!intervalTrigger.isWaitMode()) {
            long executionRequestDateTime = intervalTrigger.getNextExecuteDate().getTime();
            intervalTrigger.setExecutionRequestDateTimeForNoWait(executionRequestDateTime);
        }
    }
}
