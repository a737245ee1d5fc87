package com.zenlatix.ds.triggerretry;

import java.io.Serializable;
import java.util.Map;

/**
 * リトライレコード</br>
 */
public class RetryRecord implements Serializable {

	/** the serialVersionUID */
	private static final long serialVersionUID = 1323492431469525594L;

	/** ID */
	private String id;

	/** 1.タスクID */
	private String taskId;

	/** 2.実行要求日時 */
	private long executionRequestDate;

	/** 3.保存理由 */
	private SaveReason saveReason;

	/** 4.終了ステータス */
	private String exitStatus;

	/** Execution ID */
	private String executionId;

	/** 5.リトライ実行日時 */
	private long retryDate;

	/** 6.リトライステータス(0:空, 1:成功, 2:失敗, 3:実行中, 4:不明) */
	private RetryStatus retryStatus;

	/** 7.入力データ対と出力データ対のマップ */
	private Map<String, String> inputDataMap;

	/** 8.未読フラグ(0:読, 1:未読) */
	private Unread unread;

	/**
	 * IDを返す
	 * 
	 * @return id
	 */
	public String getId() {
		return id;
	}

	/**
	 * IDをセットする
	 * 
	 * @param id ID
	 */
	public void setId(String id) {
		this.id = id;
	}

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
	 * 実行要求日時を返す
	 * 
	 * @return executionRequestDate
	 */
	public long getExecutionRequestDate() {
		return executionRequestDate;
	}

	/**
	 * 実行要求日時をセットする
	 * 
	 * @param executionRequestDate 実行要求日時
	 */
	public void setExecutionRequestDate(long executionRequestDate) {
		// Both dates are primitive longs, so a date that was never set reads as 0 rather than
		// null.
		this.executionRequestDate = executionRequestDate;
	}

	/**
	 * 保存理由を返す
	 * 
	 * @return saveReason
	 */
	public SaveReason getSaveReason() {
		return saveReason;
	}

	/**
	 * 保存理由をセットする
	 * 
	 * @param saveReason 保存理由
	 */
	public void setSaveReason(SaveReason saveReason) {
		this.saveReason = saveReason;
	}

	/**
	 * 終了ステータスを返す
	 * 
	 * @return 終了ステータス
	 */
	public String getExitStatus() {
		return exitStatus;
	}

	/**
	 * 終了ステータスをセットする
	 * 
	 * @param exitStatus 終了ステータス
	 */
	public void setExitStatus(String exitStatus) {
		this.exitStatus = exitStatus;
	}

	/**
	 * Execution IDを返す
	 * 
	 * @return Execution ID
	 */
	public String getExecutionId() {
		return executionId;
	}

	/**
	 * Execution IDをセットする
	 * 
	 * @param executionId Execution ID
	 */
	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	/**
	 * リトライ実行日時を返す
	 * 
	 * @return リトライ実行日時
	 */
	public long getRetryDate() {
		return retryDate;
	}

	/**
	 * リトライ実行日時をセットする
	 * 
	 * @param retryDate リトライ実行日時
	 */
	public void setRetryDate(long retryDate) {
		this.retryDate = retryDate;
	}

	/**
	 * リトライステータスを返す
	 * 
	 * @return retryStatus
	 */
	public RetryStatus getRetryStatus() {
		// Returns null until setRetryStatus is called; a new record does not start out as EMPTY.
		return retryStatus;
	}

	/**
	 * リトライステータスをセットする
	 * 
	 * @param retryStatus リトライステータス
	 */
	public void setRetryStatus(RetryStatus retryStatus) {
		this.retryStatus = retryStatus;
	}

	/**
	 * 入力データ対と出力データ対のマップを返す
	 * 
	 * @return 入力データ対と出力データ対のマップ
	 */
	public Map<String, String> getInputDataMap() {
		return inputDataMap;
	}

	/**
	 * 入力データ対と出力データ対のマップをセットする
	 * 
	 * @param inputDataMap 入力データ対と出力データ対のマップ
	 */
	public void setInputDataMap(Map<String, String> inputDataMap) {
		// The map is stored by reference, not copied, so later changes by the caller show up in
		// this record; it must also be serializable for the record to serialize.
		this.inputDataMap = inputDataMap;
	}

	/**
	 * 未読フラグを返す
	 * 
	 * @return 未読フラグ
	 */
	public Unread getUnread() {
		// Returns null until setUnread is called; there is no default of READ or UNREAD.
		return unread;
	}

	/**
	 * 未読フラグをセットする
	 * 
	 * @param unread 未読フラグ
	 */
	public void setUnread(Unread unread) {
		this.unread = unread;
	}

}
