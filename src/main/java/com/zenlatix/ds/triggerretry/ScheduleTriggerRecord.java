package com.zenlatix.ds.triggerretry;

import java.io.Serializable;

/**
 * スケジュールトリガーレコード</br>
 */
public class ScheduleTriggerRecord implements Serializable {

	/** the serialVersionUID */
	private static final long serialVersionUID = -4112217876851939398L;

	/** タスクID */
	private String taskId;

	/** 次の実行日時 */
	private long nextExecuteDate;

	/**
	 * タスクIDを返す
	 * 
	 * @return taskId
	 */
	public String getTaskId() {
		return taskId;
	}

	/**
	 * タスクIDをセットする
	 * 
	 * @param taskId タスクID
	 */
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * 次の実行日時を返す
	 * 
	 * @return nextExecuteDate
	 */
	public long getNextExecuteDate() {
		// A primitive long, so a record whose date was never set returns 0 rather than null.
		return nextExecuteDate;
	}

	/**
	 * 次の実行日時をセットする
	 * 
	 * @param nextExecuteDate 次の実行日時
	 */
	public void setNextExecuteDate(long nextExecuteDate) {
		this.nextExecuteDate = nextExecuteDate;
	}

}
