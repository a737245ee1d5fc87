/*
 * Writes the first schedule-trigger record when a trigger is saved, storing its next execution
 * time on the base class's connection.
 */
package com.zenlatix.ds.kernel.modules.mgr.triggerretry;

import com.zenlatix.ds.common.kernel.modules.server.DataSpiderDatabaseManager;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;
import com.zenlatix.ds.triggerretry.TriggerRetryOperation;

import java.sql.Connection;
import java.util.Date;

public class SaveTaskOperation extends TriggerRetryOperation {

	public SaveTaskOperation(DataSpiderDatabaseManager databaseMgr,
			TriggerRetryManager triggerRetryMgr, Trigger trigger) {
		super(databaseMgr, triggerRetryMgr, trigger);
	}

	/**
	 * The trigger is cast to ScheduleTrigger without a check, and schedule type 4 stores nothing.
	 * nextExecuteDate must be non-null; its millisecond value becomes the stored execution request
	 * date.
	 */
	@Override
	protected void executeOperation(final Task task, final Date nextExecuteDate)
			throws Exception {
		if (((ScheduleTrigger) getTrigger()).getScheduleType() == 4) {
			return;
		}
		Connection con = getConnection();
		TriggerRetryManager triggerRetryMgr = getTriggerRetryManager();
		DataSpiderDatabaseManager databaseMgr = getDatabaseManager();
		DBOperation operation = triggerRetryMgr.saveScheduleTriggerRecord(
				task, nextExecuteDate.getTime(), null);
		// Runs through the database manager on the shared connection, not through the retry
		// manager's executeOperation.
		databaseMgr.execute(con, operation);
	}
}
