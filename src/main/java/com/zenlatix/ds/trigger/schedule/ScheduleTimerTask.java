/*
 * Runs one schedule task on its own thread. It opens a ScriptExecutorConnection as the trigger's
 * user, registers the module component as the connection's task event listener, and executes the
 * task. Whenever the connection ends up connected, it is closed afterwards. A failure to connect
 * goes to the optional ExecutionFailedHandler. A failure during execution instead fires taskEnded
 * directly, but only while the task still reports running.
 */
package com.zenlatix.ds.trigger.schedule;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.common.ScriptExecutorConnection;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger;
import com.zenlatix.ds.trigger.spi.TaskEvent;

public class ScheduleTimerTask implements Runnable {
    private final ScheduleTriggerModuleComponent manager;
    private final Task task;
    /**
     * Optional; when null, a connection failure is only logged.
     */
    private ExecutionFailedHandler executionFailedHandler;

    public ScheduleTimerTask(ScheduleTriggerModuleComponent manager, Task task) {
        Assert.notNull(manager, "ScheduleManager");
        Assert.notNull(task, "Task");
        this.manager = manager;
        this.task = task;
    }

    public Task getScheduleTask() {
        return this.task;
    }

    public void run() {
        Task task = getScheduleTask();
        ScheduleTrigger trigger = (ScheduleTrigger)task.getTrigger();
        ScriptExecutorConnection conn = null;
        try {
            try {
                conn = new ScriptExecutorConnection(manager.getModuleContext());
                conn.addTaskEventListener(manager);
                conn.connect(trigger.getUser(), trigger.getPassword().toCharArray(), trigger.getDisplayName());
            } catch (Exception e) {
                Res.log().error("Failed schedule trigger execute.", e);
                if (executionFailedHandler != null) {
                    executionFailedHandler.executionFailed(this.task, trigger);
                }
                return;
            }
            try {
                conn.execute(this.task);
            } catch (Exception e) {
                // A task that no longer reports running gets no taskEnded event from here.
                if (this.task.isRunning()) {
                    TaskEvent event = new TaskEvent(task, null);
                    manager.taskEnded(event);
                }
                Res.log().error("Failed schedule trigger execute.", e);
                return;
            }
        } finally {
            // conn is null only if its constructor threw; a connection that never connected is not
            // closed.
            if (conn != null && conn.isConnected()) {
                try {
                    conn.close();
                } catch (Exception e) {
                    Res.log().error("Failed schedule trigger closing.", e);
                }
            }
        }
    }

    void setExecutionFailedHandler(ExecutionFailedHandler executionFailedHandler) {
        this.executionFailedHandler = executionFailedHandler;
    }

    interface ExecutionFailedHandler {
        void executionFailed(Task task, ScheduleTrigger trigger);
    }
}
