/*
 * Keeps a schedule trigger's stored next execution time in step after the trigger is updated. It
 * reads the current record and then updates it, inserts one if none exists, or does nothing when
 * the time is unchanged. The write runs on the base class's connection.
 */
package com.zenlatix.ds.kernel.modules.mgr.triggerretry;

import com.zenlatix.ds.common.kernel.modules.server.DataSpiderDatabaseManager;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger;
import com.zenlatix.ds.triggerretry.ScheduleTriggerRecord;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;
import com.zenlatix.ds.triggerretry.TriggerRetryOperation;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.Date;

public class UpdateTaskOperation extends TriggerRetryOperation {

	public UpdateTaskOperation(DataSpiderDatabaseManager databaseMgr,
			TriggerRetryManager triggerRetryMgr, Trigger trigger) {
		super(databaseMgr, triggerRetryMgr, trigger);
	}

	@Override
	protected void executeOperation(final Task task, final Date nextExecuteDate)
			throws Exception {
		// Same precondition as SaveTaskOperation: the trigger is cast to ScheduleTrigger, and
		// schedule type 4 keeps no record.
		if (((ScheduleTrigger) getTrigger()).getScheduleType() == 4) {
			return;
		}
		Connection con = getConnection();
		TriggerRetryManager triggerRetryMgr = getTriggerRetryManager();
		DataSpiderDatabaseManager databaseMgr = getDatabaseManager();
		DBOperation operation = null;
		ScheduleTriggerRecord data =
        	triggerRetryMgr.getScheduleTriggerRecord(task.getTaskId());
        int result = 0;
        if (data != null) {
        	// The comparison is in milliseconds: with 1000 stored, a next time of 1000 returns
        	// here with no write, while 2000 goes on to the update.
        	if (data.getNextExecuteDate() == nextExecuteDate.getTime()) {
        		// Current next execute date is already saved.
        		return;
        	}
    		operation = triggerRetryMgr.updateExecutionRequestDate(
    				task, nextExecuteDate.getTime(), operation);
        } else {
    		operation = triggerRetryMgr.saveScheduleTriggerRecord(
    				task, nextExecuteDate.getTime(), null);
        }
		if (operation != null) {
			result = databaseMgr.execute(con, operation);
        }
    	// A zero affected-row count, including the case where no operation was built, ends in
    	// IllegalStateException naming the task id and the trigger.
    	if (result == 0) {
			throw new IllegalStateException(MessageFormat.format(
					"Failed to update data.:id[{0}], name[{1}]",
					task.getTaskId(), task.getTrigger().getTriggerName()));
		}
	}

}
