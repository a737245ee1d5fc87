package com.zenlatix.ds.triggerretry;

import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;

import java.sql.Connection;
import java.util.Map;

/**
 * TriggerRetryManager.
 */
public interface TriggerRetryManager extends ModuleComponent, ModuleService {

	/**
	 * コンポーネントが利用可能かを返す
	 * 
	 * @return 利用可能の場合はtrue
	 */
	boolean isAvailable();

	/* ========== リトライ要求 ========== */

	/**
	 * タスクをリトライする
	 * 
	 * @param retryId リトライレコードID
	 * @return Execution ID
	 * @throws Exception SQLException等をラップ
	 */
	String retryTask(String retryId) throws Exception;

	/* ========== リトライレコード ========== */

	/**
	 * リトライレコードを保存する
	 * 
	 * @param task タスク
	 * @param result スクリプトの実行結果
	 * @param reason 保存理由
	 * @param executionRequestDate 実行要求日時
	 * @param inputDataMap 入力データ対と出力データ対のマップ
	 * @param op 親オペレーション
	 * @return 親オペレーション
	 * @throws Exception SQLException等をラップ
	 */
	DBOperation saveRetryRecord(Task task, ScriptRunnerResult result, SaveReason reason,
			long executionRequestDate, Map<String, String> inputDataMap, DBOperation op)
					throws Exception;

	/**
	 * リトライレコードを削除する
	 * 
	 * @param taskIds タスクID
	 * @throws Exception SQLException等をラップ
	 */
	void removeRetryRecord(String[] taskIds) throws Exception;

	/**
	 * タスクのリトライレコードを削除する
	 * 
	 * @param task タスク
	 * @param con Connection
	 * @throws Exception SQLException等をラップ
	 */
	void removeRetryRecordByTask(Task task, Connection con) throws Exception;

	/**
	 * IDからリトライレコードを取得する
	 * 
	 * @param retryId リトライレコードID
	 * @return リトライレコード
	 * @throws Exception SQLException等をラップ
	 */
	RetryRecord getRetryRecord(String retryId) throws Exception;

	/**
	 * タスクからリトライレコードを取得する
	 * 
	 * @param task タスク
	 * @return リトライレコード
	 * @throws Exception SQLException等をラップ
	 */
	RetryRecord[] getRetryRecordsByTask(Task task) throws Exception;

	/**
	 * 未読フラグからリトライレコードを取得する
	 * 
	 * @param unread 未読フラグ
	 * @return リトライレコード
	 * @throws Exception SQLException等をラップ
	 */
	RetryRecord[] getRetryRecords(Unread unread) throws Exception;

	/**
	 * 全リトライレコードを取得する
	 * 
	 * @return リトライレコード
	 * @throws Exception SQLException等をラップ
	 */
	RetryRecord[] getAllRetryRecord() throws Exception;

	/**
	 * 未読フラグを変更する
	 * 
	 * @param retryId リトライレコードID
	 * @param unread 未読フラグ
	 * @param op 親オペレーション
	 * @return 親オペレーション
	 * @throws Exception SQLException等をラップ
	 */
	DBOperation changeUnread(String retryId, Unread unread, DBOperation op) throws Exception;

	/**
	 * 全リトライレコードの未読フラグを変更する
	 * 
	 * @param unread 未読フラグ
	 * @param op 親オペレーション
	 * @return 親オペレーション
	 * @throws Exception SQLException等をラップ
	 */
	DBOperation changeAllUnread(Unread unread, DBOperation op) throws Exception;

	/**
	 * 未読のリトライレコード数を返す
	 * 
	 * @return 未読のリトライレコード数
	 * @throws Exception SQLException等をラップ
	 */
	int getUnreadCount() throws Exception;

	/* ========== スケジュールトリガーレコード ========== */

	/**
	 * スケジュールトリガーレコードを保存する
	 * 
	 * @param task タスク
	 * @param nextExecuteDate 次の実行予定日時
	 * @param op 親オペレーション
	 * @return 親オペレーション
	 * @throws Exception SQLException等をラップ
	 */
	DBOperation saveScheduleTriggerRecord(Task task, long nextExecuteDate, DBOperation op)
			throws Exception;

	/**
	 * スケジュールトリガーレコードを取得する
	 * 
	 * @param taskId タスクID
	 * @return スケジュールトリガーレコード
	 * @throws Exception SQLException等をラップ
	 */
	ScheduleTriggerRecord getScheduleTriggerRecord(String taskId) throws Exception;

	/**
	 * スケジュールトリガーレコードを削除する
	 * 
	 * @param task タスク
	 * @param con Connection
	 * @throws Exception SQLException等をラップ
	 */
	void removeScheduleTriggerRecord(Task task, Connection con) throws Exception;

	/* ========== リトライ要求、スケジュールトリガーレコード共通 ========== */

	/**
	 * スケジュールとリトライ実行要求のアップデート
	 * 
	 * @param task タスク
	 * @param nextExecuteDate 次回実行要求日時
	 * @param op 親オペレーション
	 * @return 親オペレーション
	 * @throws Exception SQLException等をラップ
	 */
	DBOperation updateExecutionRequestDate(Task task, long nextExecuteDate, DBOperation op)
			throws Exception;

	/* ========== オペレーションの実行 ========== */

	/**
	 * 親オペレーションの実行
	 * 
	 * @param op 親オペレーション
	 * @return 実行結果
	 * @throws Exception SQLException等をラップ
	 */
	int executeOperation(DBOperation op) throws Exception;

	/**
	 * 親オペレーションの実行
	 * 
	 * @param op 親オペレーション
	 * @param con Connection
	 * @return 実行結果
	 * @throws Exception SQLException等をラップ
	 */
	int executeOperation(Connection con, DBOperation op) throws Exception;

	/* ========== ファクトリー ========== */

	/**
	 * タスクを保存するためのTriggerRetryOperationインスタンスを生成する
	 * 
	 * @param trigger トリガー
	 * @return TriggerRetryOperation
	 */
	TriggerRetryOperation newSaveTaskOperation(Trigger trigger);

	/**
	 * タスクを更新するためのTriggerRetryOperationインスタンスを生成する
	 * 
	 * @param trigger トリガー
	 * @return TriggerRetryOperation
	 */
	TriggerRetryOperation newUpdateTaskOperation(Trigger trigger);

	/**
	 * タスクを削除するためのTriggerRetryOperationインスタンスを生成する
	 * 
	 * @param trigger トリガー
	 * @return TriggerRetryOperation
	 */
	TriggerRetryOperation newRemoveTaskOperation(Trigger trigger);

	/* ========== フィールド ========== */

	void setFieldValue(String fieldName, Object value) throws Exception;

}
