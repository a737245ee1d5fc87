/*
 * Polls a watched database table on a timer and, when its status column holds a watched insert,
 * update or delete value, runs the trigger's script with the matching records as data. run() logs
 * in, calls poll(), reserves three executing status values from IDManager, fetches records through
 * createXMLData, and passes them as the script's first argument through a
 * ScriptExecutorConnection. It then calls resetWatchTable to rewrite the rows carrying those
 * executing values, with values chosen by the outcome and the end option. Each database step opens
 * its own connection, begins a transaction, runs one operation of the db_util_adapter module
 * configured through setProperty, then closes the operation and commits. Throughout the run the
 * task status is 4, and it returns to 1 afterwards if the task is still enabled; the IDs are
 * released and the session is logged out in finally blocks.
 */
package com.zenlatix.ds.trigger.database;

import com.zenlatix.ds.common.dp.Disposable;
import com.zenlatix.ds.common.dp.connection.DataProcessingConfigElementContainer;
import com.zenlatix.ds.common.dp.connection.DataProcessingConnection;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperation;
import com.zenlatix.ds.common.dp.connection.DataProcessingOperationConfigElementContainer;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.script.Failure;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.spi.config.ConfigElement;
import com.zenlatix.ds.common.spi.config.PropertyConfigElement;
import com.zenlatix.ds.common.spi.config.ResourceConfigElement;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.common.ScriptExecutorConnection;
import com.zenlatix.ds.trigger.database.common.DatabaseTrigger;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimerTask;

/**
 * Each timer firing is one poll-and-process cycle for one task; the fields are final and shared by
 * every cycle.
 */
public class DatabaseTriggerTask extends TimerTask  {
	/**
	 * Module whose operations are created for the check, fetch and reset steps.
	 */
	private static final String MODULE_NAME = "db_util_adapter";
	/** 
	 * the name of operation to get the whole record in TABLE-SPEC with specified *_STATUS_COLUMN's value
	 */
	private static final String OPERATION_GET_TABLE_DATA = "get_status_column";
	/**
	 * the name of operation to check if TABLE-SPEC have specified value or not
	 */
	private static final String CHECH_STATUS_COLUMN = "check_status_column";
	
	/**
	 * Operation used by resetStatusColumn to rewrite the status values of rows carrying executing
	 * values.
	 */
	private static final String RESET_STATUS_COLUMN = "update_spec_table_data";
	/**
	 * Result key under which the fetch operation returns the record data handed to the script.
	 */
	private static final String DEFAULT_KEY = "main_data";
	
	/**
	 * Result key that checkStatusColumn reads and unboxes as a Boolean; a missing entry would
	 * throw NullPointerException on unboxing.
	 */
	private static final String KEY_STATUS_COLUMN_CHANGED = "STATUS_COLUMN_CHANGED";

	private final Task task;
	private final DatabaseTriggerModuleComponent manager;
	private final DataProcessingConnectionManager dpcMgr;
	private final DataSpiderSessionManager sessionManager;
	/**
	 * Hands out the per-run executing status values and takes them back in run's finally block.
	 */
	private final IDManager idManager;

	public DatabaseTriggerTask(final Task task,
			DatabaseTriggerModuleComponent manager, IDManager idManager) throws Exception {
		this.task = task;
		this.manager = manager;
		this.idManager = idManager;

		// Both proxies are resolved once here and reused by every cycle.
		dpcMgr = manager
				.getModuleContext().getProxy(DataProcessingConnectionManager.class);
		sessionManager = manager
		.getModuleContext().getProxy(DataSpiderSessionManager.class);

		// Rejecting other trigger types here lets run and the helpers cast task.getTrigger() to
		// DatabaseTrigger without checks.
		if (!(task.getTrigger() instanceof DatabaseTrigger)) {
			throw new IllegalArgumentException("trigger is not DatabaseTrigger");
		}
	}

	public Task getTask() {
		return task;
	}

	public void run() {
		// Status 1 is the waiting state (restored at the end of a run); 4 is set while a run is
		// processing.
		switch (task.getTaskStatus()) {
		case 1:
			final DatabaseTrigger trigger = (DatabaseTrigger) task
					.getTrigger();

			// With no script variable there is no argument slot for the data, so the cycle is
			// skipped before any login.
			if (!existsScriptVariable(trigger)) {
				Res.log().error(Messages.getString("DatabaseTriggerTask.error.message.xml.variable.not.exist", trigger.getTriggerName()));
				return;
			}

			// Stays null if login fails, so the outer finally only logs out a session that was
			// actually opened.
			String sessionId = null;
			try {
				// ログインしてセッションを開く
				sessionId = sessionManager.login(
						trigger.getUser(), trigger.getPassword().toCharArray(),
						"DatabaseTrigger", LocalSystem.getVMID(),
						LocalSystem.getLocalAddress());

				Res.log().finest("TASK=" + getTask().getTrigger().getTriggerName() + "|POLLING START");
				// The Action returns the negation of poll(), so true means no watched value was
				// found; the cast unboxes the Boolean.
				boolean pollNoHit = (Boolean) sessionManager.doWithSession(sessionId,
						new DataSpiderSessionManager.Action() {
							public Object run() throws Exception {
								// ステータスカラムに監視対象のステータスが存在する場合のみ、xmlデータを読み込み
								// ScriptRunnerを実行する
								return !poll();
							}
						});
				Res.log().finest("TASK=" + getTask().getTrigger().getTriggerName() + "|POLLING END");
				// Returning here still runs the outer finally, so the session is logged out; no
				// IDs have been reserved yet, so nothing needs resetting.
				if(pollNoHit){
					return;
				}

				// The three values go to the fetch and reset operations as
				// EXECUTING_STATUS_VALUE_*, which ties the later reset to the rows this run
				// fetched; the code reads indexes 0 to 2, so at least three are needed.
				int[] ids = idManager.newIDs();
				final int executingInsertStatusValue = ids[0];
				final int executingUpdateStatusValue = ids[1];
				final int executingDeleteStatusValue = ids[2];
				if (Res.log().isDebugEnabled()) {
					Res.log().debug(Messages.getString("DatabaseTriggerTask.9", trigger.getTriggerName(), executingInsertStatusValue, executingUpdateStatusValue, executingDeleteStatusValue));
				}


				ScriptRunnerResult result = null;
				// Set once a reset has run, so the catch block below does not reset the same rows
				// a second time when a later step throws.
				boolean resetStatusComplete = false;
				try {
					// タスクステータスを「処理中」に変更
					task.setTaskStatus(4);

					Res.log().finest("TASK=" + getTask().getTrigger().getTriggerName() + "|GET_RECORD_DATA START");
					final Object xmlData;
					// The fetch runs inside the session; the result may be Disposable and is
					// released right after the script finishes.
					xmlData = sessionManager.doWithSession(sessionId,
							new DataSpiderSessionManager.Action() {
								public Object run() throws Exception {
									return createXMLData(executingInsertStatusValue, executingUpdateStatusValue, executingDeleteStatusValue);
								}
							});
					Res.log().finest("TASK=" + getTask().getTrigger().getTriggerName() + "|GET_RECORD_DATA END");

					// The copy leaves the trigger's own map untouched and keeps the source map's
					// iteration order, so "first" means the first key in that order.
					Map<String, Object> args = new LinkedHashMap<String, Object>(trigger
							.getArgs());
					// 1つ目の引数にxmlデータを設定する
					String key = args.keySet().toArray()[0].toString();
					args.put(key, xmlData);
					
					// A new connection per run; the manager listens for task events, and the extra
					// listener closes this connection when the task ends.
					final ScriptExecutorConnection conn = new ScriptExecutorConnection(manager.getModuleContext());
					conn.addTaskEventListener(manager);
					conn.addTaskEventListener(new TaskEventListener() {
						public void taskEnded(TaskEvent e) {
							// Only closes a connection that is still connected; close errors are
							// logged and not propagated out of the event.
							if (conn.isConnected()) {
								try {
									conn.close();
								} catch (Exception ee) {
									Res.log().error("ScriptRunnerConnection close error.", ee);
								}
							}
						}
						public void taskStart(TaskEvent e) {
						}
					});
					try {
						conn.connect(trigger.getUser(), trigger.getPassword().toCharArray());
						result = conn.execute(task, args);
					} finally {
						// Disposal sits in finally so file-backed data is released even if connect
						// or execute throws.
						if (xmlData instanceof Disposable) {
							try {
								((Disposable) xmlData).dispose();
							} catch (Throwable e) {
								Res.log().warn("Couldn't dispose FileXmlData.", e);
							}
						}
					}


					// The reset step in this block runs only when execute returned a result.
					if(result != null){
						Res.log().finest("TASK=" + getTask().getTrigger().getTriggerName() + "|UPDATE_STATUS START");
						if(!result.isSucceeded()){
							Failure failure = result.getFailure();
							// An absent Failure gives an empty detail, so the log line still
							// forms.
							String detailMessage = failure == null ? "" : failure.getDetail();
							Res.log().error(Messages.getString("DatabaseTriggerTask.11") + task.getTaskId() + detailMessage);

							String resetInsertValue;
							String resetUpdateValue;
							String resetDeleteValue;
							// エラー発生時
							if(trigger.getEndOption() == DatabaseTrigger.CHECKRESULT_IGNORE){
								resetInsertValue = trigger.getWatchEventInitialValue();
								resetUpdateValue = trigger.getWatchEventInitialValue();
								resetDeleteValue = trigger.getWatchEventDeletedValue();
							}else{
								resetInsertValue = trigger.getWatchEventInsertValue();
								resetUpdateValue = trigger.getWatchEventUpdateValue();
								resetDeleteValue = trigger.getWatchEventDeleteValue();
							}
							sessionManager.doWithSession(sessionId,
									new DataSpiderSessionManager.Action() {
										public Object run() throws Exception {
											resetWatchTable(resetInsertValue, resetUpdateValue, resetDeleteValue, executingInsertStatusValue, executingUpdateStatusValue, executingDeleteStatusValue);
											return null;
										}
									});
						} else {
							//正常に終了した場合
							sessionManager.doWithSession(sessionId,
									new DataSpiderSessionManager.Action() {
										public Object run() throws Exception {
											resetWatchTable(trigger.getWatchEventInitialValue(), trigger.getWatchEventInitialValue(), trigger.getWatchEventDeletedValue(), executingInsertStatusValue, executingUpdateStatusValue, executingDeleteStatusValue);
											return null;
										}
									});
						}
						// Marked after the reset so that an exception from the later debug logging
						// does not trigger a second reset in the catch block.
						resetStatusComplete = true;
						Res.log().finest("TASK=" + getTask().getTrigger().getTriggerName() + "|UPDATE_STATUS END");
					}

					if (Res.log().isDebugEnabled()) {
						Res.log().debug(
								Messages.getString("DatabaseTriggerTask.12") + task);
					}
				} catch (Exception e) {
					// Covers failures from the status change, fetch, execution or reset; rows are
					// reset with the same end-option rule unless a reset already finished.
					if (!resetStatusComplete) {
						Res.log().finest("TASK=" + getTask().getTrigger().getTriggerName() + "|UPDATE_STATUS START");
						String resetInsertValue;
						String resetUpdateValue;
						String resetDeleteValue;
						// エラー発生時
						if(trigger.getEndOption() == DatabaseTrigger.CHECKRESULT_IGNORE){
							resetInsertValue = trigger.getWatchEventInitialValue();
							resetUpdateValue = trigger.getWatchEventInitialValue();
							resetDeleteValue = trigger.getWatchEventDeletedValue();
						}else{
							resetInsertValue = trigger.getWatchEventInsertValue();
							resetUpdateValue = trigger.getWatchEventUpdateValue();
							resetDeleteValue = trigger.getWatchEventDeleteValue();
						}
						sessionManager.doWithSession(sessionId,
								new DataSpiderSessionManager.Action() {
									public Object run() throws Exception {
										resetWatchTable(resetInsertValue, resetUpdateValue, resetDeleteValue, executingInsertStatusValue, executingUpdateStatusValue, executingDeleteStatusValue);
										return null;
									}
								});
						Res.log().finest("TASK=" + getTask().getTrigger().getTriggerName() + "|UPDATE_STATUS END");
					}
					// Prefers the script's failure detail when a result exists; otherwise logs
					// only the task ID with the exception.
					if (result != null && result.getFailure() != null) {
						Failure failure = result.getFailure();
						Res.log().error(Messages.getString("DatabaseTriggerTask.13") + task.getTaskId() + failure.getDetail(), e);
					} else {
						Res.log().error("Failed to execute task.: taskId="+task.getTaskId(), e);
					}
				} finally {
					// The IDs are released on every path after this point, including when the
					// reset in the catch block throws.
					idManager.removeIDs(executingInsertStatusValue,
							executingUpdateStatusValue,
							executingDeleteStatusValue);
					// タスクステータスを「待機」に変更
					if (task.isEnabled()) {
						// A task disabled meanwhile stays at status 4, so later timer firings fall
						// into case 4 and do nothing instead of cancelling.
						task.setTaskStatus(1);
					}
				}

			} catch (Exception e) {
				// Catches login and poll failures, and any exception escaping the inner catch or
				// finally, so run itself does not throw.
				Res.log().error("Failed to execute task.: taskId="+task.getTaskId(), e);
			} finally {
				// Logout errors are swallowed; an exception escaping run would end the
				// java.util.Timer thread that runs this task.
				try{
					if (sessionId != null) {
						// A final copy so the anonymous Action can capture the session ID.
						final String logoutSessionId = sessionId;
						sessionManager.doWithSession(sessionId,
								new DataSpiderSessionManager.Action() {
							public Object run() throws Exception {
								sessionManager.logout(logoutSessionId);
								return null;
							}
						});
					}
				}catch(Exception e){
					// ignore
				}

			}

			break;
		// Statuses 3 and 4 skip this firing but keep the task scheduled.
		case 3:
		case 4:
			//do nothing
			break;
		default:
			// Any other status cancels this TimerTask, so it never fires again.
			cancel();
			break;
		}
	}

	/**
	 * check if the status column of the watched table holds a watched status value.
	 * @return true if a watched status value exists, false otherwise.
	 * @throws Exception 
	 */
	private boolean poll()throws Exception{
		DatabaseTrigger trigger = (DatabaseTrigger) task.getTrigger();
		DataProcessingConnection conn = null;
		try {
			// A fresh connection per step, closed in finally even when the check throws.
			conn = getConnection();
			// For example, with insert "I" and update "U" checked and delete unchecked, the value
			// string passed is "I,U,".
			return checkStatusColumn(conn, trigger.getConnectionResource(), trigger.getWatchTable(),
					trigger.getStatusColumn(), checkStatusColumValues(trigger));
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * Fetches the watched rows, passing the three executing values so that the fetch operation
	 * receives them along with the watched values.
	 */
	private Object createXMLData(int executingInsertStatusValue, int executingUpdateStatusValue, int executingDeleteStatusValue) throws Exception {
		DatabaseTrigger trigger = (DatabaseTrigger) task.getTrigger();
		DataProcessingConnection conn = null;
		try {
			conn = getConnection();
			return getTableData(conn, trigger, executingInsertStatusValue, executingUpdateStatusValue, 
					executingDeleteStatusValue);
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * Wraps resetStatusColumn with its own connection, which is closed in finally.
	 */
	private void resetWatchTable(String resetInsertStatusValue, String resetUpdateStatusValue, String resetDeleteStatusValue, int executingInsertStatusValue, int executingUpdateStatusValue, int executingDeleteStatusValue) throws Exception {
		DatabaseTrigger trigger = (DatabaseTrigger) task.getTrigger();
		if (Res.log().isFinestEnabled()) {
			Res.log().finest(Messages.getString("DatabaseTriggerTask.log.message.update.status.column", trigger.getWatchTable(), trigger.getStatusColumn()));
		}
		
		DataProcessingConnection conn = null;
		try {
			conn = getConnection();

			resetStatusColumn(conn, trigger, 
					resetInsertStatusValue, resetUpdateStatusValue, resetDeleteStatusValue
					, executingInsertStatusValue, executingUpdateStatusValue, executingDeleteStatusValue);

		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

	/**
	 * this method regards watching table's specified words in status column. format are like "xxxx,yyyy,"
	 * @param trigger
	 * @return watching table's status column's specified words, assuming "xxxx,yyyy,".
	 */
	static String checkStatusColumValues(DatabaseTrigger trigger){
		// Values are added in the order insert, update, delete, each followed by a comma; with
		// none checked the result is an empty string.
		StringBuilder StatusColumnValues = new StringBuilder();

		if(trigger.isInsertChecked()){
			StatusColumnValues.append(trigger.getWatchEventInsertValue() + ",");
		}
		if(trigger.isUpdateChecked()){
			StatusColumnValues.append(trigger.getWatchEventUpdateValue() + ",");
		}
		if(trigger.isDeleteChecked()){
			StatusColumnValues.append(trigger.getWatchEventDeleteValue() + ",");
		}

		return StatusColumnValues.toString();
	}

	/**
	 * this method regards watching table's specified words in status column, excluding delete. format are like "xxxx,yyyy,"
	 * @param trigger
	 * @return watching table's status column's specified words, assuming "xxxx,yyyy,".
	 */
	static String checkStatusColumValuesExcludingDelete(DatabaseTrigger trigger){
		// Same as checkStatusColumValues without the delete value; for example, insert "I" checked
		// and update unchecked gives "I,".
		StringBuilder StatusColumnValues = new StringBuilder();

		if(trigger.isInsertChecked()){
			StatusColumnValues.append(trigger.getWatchEventInsertValue() + ",");
		}
		if(trigger.isUpdateChecked()){
			StatusColumnValues.append(trigger.getWatchEventUpdateValue() + ",");
		}

		return StatusColumnValues.toString();
	}

	/**
	 * @param trigger
	 * @return delete value.
	 */
	static String checkStatusColumValuesOnlyDelete(DatabaseTrigger trigger){

		// Returns the delete value whether or not delete monitoring is checked.
		return trigger.getWatchEventDeleteValue();
	}

	/**
	 * args field of database trigger should contain one or more variables.
	 * @param trigger DatabaseTrigger.
	 * @return true if database trigger have one or more variables, false otherwise.
	 */
	private boolean existsScriptVariable(DatabaseTrigger trigger) {
		// True only when the args map has at least one key.
		return trigger.getArgs().keySet() != null
		&& trigger.getArgs().keySet().toArray().length > 0;
	}

	/**
	 * get DPC Connection.
	 * @return DPC Connection.
	 * @throws Exception 
	 */
	private DataProcessingConnection getConnection() throws Exception {
		// Every caller closes the returned connection in its own finally block.
		return dpcMgr.getConnection(null);
	}

	/**
	 * checks whether the status column of the table holds one of the specified values.
	 * 
	 * @param connection target of operation
	 * @param referenceName the name of the connection resource
	 * @param tableName the name of table
	 * @param statusColumn the name of status column
	 * @param columnValue comma separated values to look for
	 * @return whether there is specified value in column.
	 * @throws Exception if occurred exception in operation
	 */
	public boolean checkStatusColumn(DataProcessingConnection connection,
			String referenceName, String tableName, String statusColumn, String columnValue)
	throws Exception {
		// The checks run before any transaction is opened; columnValue is not checked and may be
		// an empty string.
		Assert.notNull(connection, "connection");
		Assert.notNullNorBlank(referenceName, "ReferenceName");
		Assert.notNullNorBlank(tableName, "TableName");
		Assert.notNullNorBlank(statusColumn, "statusCOLUMN");

		DataProcessingOperation operation = null;
		try {
			// The commit in the finally block runs even when the operation throws, and a failed
			// commit only logs a warning, so the operation's own exception is the one that
			// propagates.
			connection.beginTransaction();
			// The resource is initialised once per connection, with the reference name used for
			// both identifiers.
			if (!connection.isResourceInitialized(null, referenceName)) {
				connection.initResource(null, referenceName, referenceName);
			}

			final DataProcessingOperationConfigElementContainer configurator
			= connection.createOperationConfigurator(MODULE_NAME,
					CHECH_STATUS_COLUMN);
			setProperty(configurator, "CONNECTION",
					referenceName);
			setProperty(configurator, "TABLE_NAME", tableName);
			setProperty(configurator, "KEY_COLUMN", statusColumn);
			setProperty(configurator, "VALUE_COLUMN", columnValue);

			operation = connection.createOperation(null,
					MODULE_NAME,
					CHECH_STATUS_COLUMN, configurator.getProperties());
			final Map result = operation.execute(null);
			// A missing or non-Boolean entry fails here rather than reading as false.
			return (Boolean) result.get(KEY_STATUS_COLUMN_CHANGED);
		} finally {
			try {
				if (operation != null) {
					operation.close();
				}
			} finally {
				if (connection != null) {
					try {
						connection.commit();
					} catch (Throwable t) {
						Res.log().warn("Failed to commit DPC transaction.", t);
					}
				}
			}
		}
	}

	public Object getTableData(DataProcessingConnection connection,
			DatabaseTrigger trigger, int executingInsertStatusValue,
			int executingUpdateStatusValue, int executingDeleteStatusValue
			) throws Exception {
		// All three watched values must be non-blank even when their event kind is not monitored,
		// because the asserts below check each one.
		String referenceName = trigger.getConnectionResource();
		String tableName = trigger.getWatchTable();
		String statusColumn = trigger.getStatusColumn();
		String insertStatusValue = trigger.getWatchEventInsertValue();
		String updateStatusValue = trigger.getWatchEventUpdateValue();
		String deleteStatusValue = trigger.getWatchEventDeleteValue();
		boolean monitoringInsertStatus = trigger.isInsertChecked();
		boolean monitoringUpdateStatus = trigger.isUpdateChecked();
		boolean monitoringDeleteStatus = trigger.isDeleteChecked();
		// Inverted because the operation's flag asks for large-data handling, which is the case
		// when the data is not stored in memory.
		boolean largeData = !trigger.isStoredInMemory();

		Assert.notNull(connection, "connection");
		Assert.notNullNorBlank(referenceName, "ReferenceName");
		Assert.notNullNorBlank(tableName, "TableName");
		Assert.notNullNorBlank(statusColumn, "statusColumn");
		Assert.notNullNorBlank(insertStatusValue, "insertStatusValue");
		Assert.notNullNorBlank(updateStatusValue, "updateStatusValue");
		Assert.notNullNorBlank(deleteStatusValue, "deleteStatusValue");

		DataProcessingOperation operation = null;
		try {
			connection.beginTransaction();
			if (!connection.isResourceInitialized(null, referenceName)) {
				connection.initResource(null, referenceName, referenceName);
			}

			final DataProcessingOperationConfigElementContainer configurator
			= connection.createOperationConfigurator(MODULE_NAME,
					OPERATION_GET_TABLE_DATA);
			setProperty(configurator, "CONNECTION", referenceName);
			setProperty(configurator, "TABLE_NAME", tableName);
			setProperty(configurator, "KEY_COLUMN", statusColumn);
			setProperty(configurator, "STATUS_VALUE_INSERT", insertStatusValue);
			setProperty(configurator, "STATUS_VALUE_UPDATE", updateStatusValue);
			setProperty(configurator, "STATUS_VALUE_DELETE", deleteStatusValue);
			setProperty(configurator, "EXECUTING_STATUS_VALUE_INSERT", String.valueOf(executingInsertStatusValue));
			setProperty(configurator, "EXECUTING_STATUS_VALUE_UPDATE", String.valueOf(executingUpdateStatusValue));
			setProperty(configurator, "EXECUTING_STATUS_VALUE_DELETE", String.valueOf(executingDeleteStatusValue));
			setProperty(configurator, "MONITORING_STATUS_INSERT", String.valueOf(monitoringInsertStatus));
			setProperty(configurator, "MONITORING_STATUS_UPDATE", String.valueOf(monitoringUpdateStatus));
			setProperty(configurator, "MONITORING_STATUS_DELETE", String.valueOf(monitoringDeleteStatus));
			setProperty(configurator, "XMLFW_LARGEDATA", String.valueOf(largeData));

			operation = connection.createOperation(null,
					MODULE_NAME,
					OPERATION_GET_TABLE_DATA, configurator.getProperties());

			final Map result = operation.execute(null);
			// Null if the operation put nothing under main_data; the caller then passes null as
			// the script argument.
			return result.get(DEFAULT_KEY);

		} finally {
			try {
				if (operation != null) {
					operation.close();
				}
			} finally {
				if (connection != null) {
					try {
						connection.commit();
					} catch (Throwable t) {
						Res.log().warn("Failed to commit DPC transaction.", t);
					}
				}
			}
		}
	}

	/**
	 * Resets the status column of the records in TABLE-SPEC that carry the executing status values
	 * to the specified reset values.
	 *
	 * @param connection operation target
	 * @param trigger the database trigger
	 * @param resetInsertStatusValue value set for records being processed as insert
	 * @param resetUpdateStatusValue value set for records being processed as update
	 * @param resetDeleteStatusValue value set for records being processed as delete
	 * @param executingInsertStatusValue executing status value for insert
	 * @param executingUpdateStatusValue executing status value for update
	 * @param executingDeleteStatusValue executing status value for delete
	 * @exception Exception thrown, in the case of some problem occurred during the process of replacing the value.
	 */
	public void resetStatusColumn(DataProcessingConnection connection,
			DatabaseTrigger trigger,
			String resetInsertStatusValue, String resetUpdateStatusValue, String resetDeleteStatusValue,
			int executingInsertStatusValue, int executingUpdateStatusValue, int executingDeleteStatusValue)
			throws Exception {
		// All three reset values must be non-blank, so an empty initial or deleted value on the
		// trigger makes every reset fail.
		String referenceName = trigger.getConnectionResource();
		String tableName = trigger.getWatchTable();
		String statusColumn = trigger.getStatusColumn();
		boolean monitoringInsertStatus = trigger.isInsertChecked();
		boolean monitoringUpdateStatus = trigger.isUpdateChecked();
		boolean monitoringDeleteStatus = trigger.isDeleteChecked();

		Assert.notNull(connection, "connection");
		Assert.notNullNorBlank(referenceName, "ReferenceName");
		Assert.notNullNorBlank(tableName, "TableName");
		Assert.notNullNorBlank(statusColumn, "statusColumn");
		Assert.notNullNorBlank(resetInsertStatusValue, "resetInsertStatusValue");
		Assert.notNullNorBlank(resetUpdateStatusValue, "resetUpdateStatusValue");
		Assert.notNullNorBlank(resetDeleteStatusValue, "resetDeletingStatusValue");

		DataProcessingOperation operation = null;
		try {
			connection.beginTransaction();
			if (!connection.isResourceInitialized(null, referenceName)) {
				connection.initResource(null, referenceName, referenceName);
			}

			final DataProcessingOperationConfigElementContainer configurator
			= connection.createOperationConfigurator(MODULE_NAME,
					RESET_STATUS_COLUMN);
			setProperty(configurator, "CONNECTION", referenceName);
			setProperty(configurator, "TABLE_NAME", tableName);
			setProperty(configurator, "KEY_COLUMN", statusColumn);
			setProperty(configurator, "EXECUTING_STATUS_VALUE_INSERT", String.valueOf(executingInsertStatusValue));
			setProperty(configurator, "EXECUTING_STATUS_VALUE_UPDATE", String.valueOf(executingUpdateStatusValue));
			setProperty(configurator, "EXECUTING_STATUS_VALUE_DELETE", String.valueOf(executingDeleteStatusValue));
			setProperty(configurator, "RESET_STATUS_VALUE_INSERT", resetInsertStatusValue);
			setProperty(configurator, "RESET_STATUS_VALUE_UPDATE", resetUpdateStatusValue);
			setProperty(configurator, "RESET_STATUS_VALUE_DELETE", resetDeleteStatusValue);
			setProperty(configurator, "MONITORING_STATUS_INSERT", String.valueOf(monitoringInsertStatus));
			setProperty(configurator, "MONITORING_STATUS_UPDATE", String.valueOf(monitoringUpdateStatus));
			setProperty(configurator, "MONITORING_STATUS_DELETE", String.valueOf(monitoringDeleteStatus));

			operation = connection.createOperation(null,
					MODULE_NAME,
					RESET_STATUS_COLUMN, configurator.getProperties());
			// The operation's result map is not used; only its side effect on the table matters.
			operation.execute(null);

		} finally {
			try {
				if (operation != null) {
					operation.close();
				}
			} finally {
				if (connection != null) {
					try {
						connection.commit();
					} catch (Throwable t) {
						Res.log().warn("Failed to commit DPC transaction.", t);
					}
				}
			}
		}
	}

	private static void setProperty(
			DataProcessingOperationConfigElementContainer configurator, String key, String value)
	throws Exception {
		// Unknown keys fail before the operation is created, so a mismatched key name never
		// reaches execute.
		ConfigElement configElement = getConfigElement(configurator, key);
		if (configElement == null) {
			throw new IllegalArgumentException(
					"ConfigElement for specified key not found.: key="+key);
		}
		setValue(configElement, value);
	}

	private static ConfigElement getConfigElement(
			DataProcessingConfigElementContainer configurator, String key)
	throws Exception {
		// Linear search over every group; the first element whose key matches wins if a key
		// appears in more than one group.
		for (final ParameterGroup group : configurator.getGroups()) {
			for (final ConfigElement configElement : configurator
					.getElements(group.getKey())) {
				if (configElement.getKey().equals(key)) {
					return configElement;
				}
			}
		}
		return null;
	}

	private static void setValue(ConfigElement configElement, String value)
	throws Exception {
		// Null is stored as an empty string instead of being passed to the element setters.
		if (value == null) {
			value = "";
		}

		// Property elements take the value directly; resource elements take it as a reference
		// name, as with CONNECTION; any other type is rejected.
		if (configElement instanceof PropertyConfigElement) {
			PropertyConfigElement propertyConfigElement =
				(PropertyConfigElement) configElement;
			propertyConfigElement.setValue(value);
		} else if (configElement instanceof ResourceConfigElement) {
			ResourceConfigElement propertyConfigElement =
				(ResourceConfigElement) configElement;
			propertyConfigElement.setReferenceName(value);
		} else {
			throw new IllegalArgumentException(
					"ConfigElement for specified key not found.: key="+configElement.getKey());
		}
	}
}
