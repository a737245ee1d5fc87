package com.zenlatix.ds.client.common.trigger;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.schedule.common.ScheduleTrigger;

import java.util.Date;

/**
 * トリガの次回実行日時の情報を保持します。
 *
 */
public class NextExecutionInfo {
	
	private final long next;
	private final boolean expired;
	/**
	 * expired and disabled are never both true: a disabled task with no next date reports expired,
	 * not disabled.
	 */
	private final boolean disabled;
	
	/**
	 * Creates a NextExecutionInfo object with the given task.
	 * 
	 * @param task the task
	 */
	public NextExecutionInfo(Task task) {
		Assert.notNull(task, "Task");
		if (!task.getModuleName().equals("schedule_trigger")) {
			throw new IllegalArgumentException("Task must be a schedule trigger task.");
		}
		// The cast relies on the module-name check above, which rejects every other kind of
		// trigger before it gets here.
		ScheduleTrigger trigger = (ScheduleTrigger)task.getTrigger();
		Date nextDate = trigger.getNextExecuteDate();
		// Outcomes: enabled with a date gives next=getTime() and both flags false. Enabled without
		// a date gives -1 and expired. Disabled gives -1 either way, and is flagged disabled only
		// when a date exists.
		if (task.isEnabled()) {
			this.disabled = false;
			if (nextDate == null) {
				this.next = -1;
				this.expired = true;
			} else {
				this.next = nextDate.getTime();
				this.expired = false;
			}
		} else {
			this.next = -1;
			if (nextDate == null) {
				this.expired = true;
				this.disabled = false;
			} else {
				this.expired = false;
				this.disabled = true;
			}
		}
	}
	
	/**
	 * 次回実行日時を1970年1月1日 00:00:00 GMTからのミリ秒で返します(Date#getTime())。
	 * 次回実行日時が無い場合や、トリガが無効に設定された状態では、本フィールドの値が-1となります。
	 * 
	 * @return the next execution time or -1 if not available
	 */
	public long getNext() {
		return this.next;
	}

	/**
	 * Returns true if next execution is expired.
	 * <br>
	 * This field will be true if there is no next execution time.
	 * 
	 * @return true if next execution is expired
	 */
	public boolean isExpired() {
		return this.expired;
	}
	
	/**
	 * Returns true if next execution is disabled.
	 * <br>
	 * This field will be true if there is next execution time but the next execution is disabled due to the enable/disable setting.
	 * 
	 * @return true if next execution is disabled
	 */
	public boolean isDisabled() {
		return this.disabled;
	}
	
}
