/*
 * Deletes a task's retry bookkeeping when its trigger is removed, using the connection from the
 * TriggerRetryOperation base class so both deletions share it.
 */
package com.zenlatix.ds.kernel.modules.mgr.triggerretry;

import com.zenlatix.ds.common.kernel.modules.server.DataSpiderDatabaseManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;
import com.zenlatix.ds.triggerretry.TriggerRetryOperation;

import java.sql.Connection;
import java.util.Date;

public class RemoveTaskOperation extends TriggerRetryOperation {

	public RemoveTaskOperation(DataSpiderDatabaseManager databaseMgr,
			TriggerRetryManager triggerRetryMgr, Trigger trigger) {
		super(databaseMgr, triggerRetryMgr, trigger);
	}

	/**
	 * The schedule record is deleted only for schedule triggers whose schedule type is not 4, the
	 * only ones the save and update operations write a record for. Retry records are deleted for
	 * every trigger type.
	 */
	@Override
	protected void executeOperation(Task task, Date nextExecuteDate)
			throws Exception {
		Connection con = getConnection();
		TriggerRetryManager triggerRetryMgr = getTriggerRetryManager();
		Trigger trigger = getTrigger();
		if (trigger instanceof ScheduleTrigger &&
				((ScheduleTrigger) trigger).getScheduleType() != 4) {
			triggerRetryMgr.removeScheduleTriggerRecord(task, con);
		}
		triggerRetryMgr.removeRetryRecordByTask(task, con);
	}

}
