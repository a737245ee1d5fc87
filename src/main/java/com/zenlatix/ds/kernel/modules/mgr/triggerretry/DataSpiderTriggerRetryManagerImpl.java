/*
 * Keeps a database of retry records for trigger-started tasks: it stores failed or interrupted
 * runs, lets a root user re-run a stored run through a script runner session, and tracks each
 * schedule trigger's next execution request date. setModuleContext loads the properties that init
 * reads to decide availability and wire the collaborating modules. startService then turns records
 * left RUNNING into ILLEGAL ones, each with a SHUTDOWN record. Writes are built as chained
 * DBOperation values through DataAccessObjectManager and applied by executeOperation. A retry
 * moves a record from EMPTY to RUNNING and enqueues the script, and the session observer later
 * marks it SUCCESS or FAILURE.
 */
package com.zenlatix.ds.kernel.modules.mgr.triggerretry;

import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderDatabaseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSession;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionFactory;
import com.zenlatix.ds.common.kernel.modules.server.ScriptRunnerSessionObserver;
import com.zenlatix.ds.common.kernel.modules.server.db.DBOperation;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.triggerretry.RetryRecord;
import com.zenlatix.ds.triggerretry.RetryStatus;
import com.zenlatix.ds.triggerretry.RetryStatusChangeException;
import com.zenlatix.ds.triggerretry.RetryStatusIsNotEmptyException;
import com.zenlatix.ds.triggerretry.RetryStatusIsRunningException;
import com.zenlatix.ds.triggerretry.SaveReason;
import com.zenlatix.ds.triggerretry.ScheduleTriggerRecord;
import com.zenlatix.ds.triggerretry.TaskNotFoundException;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;
import com.zenlatix.ds.triggerretry.TriggerRetryOperation;
import com.zenlatix.ds.triggerretry.Unread;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class DataSpiderTriggerRetryManagerImpl implements
		TriggerRetryManager {

	/**
	 * Serializes the status check and the status write of retry records, in retryTask, removal and
	 * the observer. Without it, two callers could both see EMPTY and start the same record twice.
	 */
	private final Object mutex = new Object();
	private ModuleContext context;
	private Properties props;
	private DataSpiderDatabaseManager databaseMgr;
	private DataAccessObjectManager daoMgr;
	private DataSpiderSessionManager sessionMgr;
	private TriggerManager triggerMgr;
	private EnvironmentManager envMgr;
    /**
     * Stays false unless the property enables the feature and the database manager is available.
     * When false, init returns early and leaves the collaborators null, so the record methods call
     * checkAvailable first.
     */
    private boolean available;

	@Override
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
		// Properties are read here, not in init, because init uses them at once; setModuleContext
		// must run before init.
		props = loadProperties();
	}

	@Override
	public void init() throws Exception {
		available = isTriggerRetryEnabled();
		if (!available) {
			return;
		}
		databaseMgr = context.getModuleProxy(
				DataSpiderDatabaseManager.class);
		// The feature is on but the database is not usable, so the manager turns itself off with a
		// warning instead of failing module start.
		available = databaseMgr.isAvailable();
		if (!available) {
			Res.mgr().warn(Messages.getString(
					"log.message.disabled.trigger.retry.manager"));
			return;
		}
		triggerMgr = context.getModuleProxy(
				TriggerManager.class);
		sessionMgr = context.getModuleProxy(
				DataSpiderSessionManager.class);
		envMgr = context.getModuleProxy(
				EnvironmentManager.class);
		// Built last, only once the database is known to be available; every record query and
		// write goes through it.
		daoMgr = new DataAccessObjectManager(databaseMgr);
	}

	@Override
	public void destroy() throws Exception {

	}

	@Override
	public void startService() throws Exception {
		if (!available) {
			return;
		}
		try {
			// Recovery of interrupted retries runs in a root session. Any failure is only logged,
			// so the service still starts.
			sessionMgr.doAsRoot(new DataSpiderSessionManager.Action() {
				@Override
				public Object run() throws Exception {
					saveRetryRecordIfRunning();
					return null;
				}
			});
		} catch (Exception e) {
			Res.mgr().warn(Messages.getString("log.message.init.retry.task"), e);
		}
	}

	@Override
	public void stopService() throws Exception {

	}

    @Override
    public boolean isAvailable() {
        return available;
    }

	@Override
	public String retryTask(String id) throws Exception {
		checkAvailable();
        checkPermission("retryTask");
		Task task = null;
		Map<String, String> inputDataMap = null;
		long retryDate = 0L;
		synchronized(mutex) {
			RetryRecord record = daoMgr.getRetryRecord(id);
			task = getTask(record.getTaskId());
			// Only an EMPTY record can be retried. Any other status throws with the trigger name
			// and the current status, and leaves the record unchanged.
			if (record.getRetryStatus() != RetryStatus.EMPTY) {
				String triggerName = task.getTrigger().getTriggerName();
				throw new RetryStatusIsNotEmptyException(Messages.getString(
						"exception.message.retry.status.is.not.empty",
						triggerName, record.getRetryStatus()));
			}
			Res.mgr().info(Messages.getString("log.message.start.retry.task",
					task.getTrigger().getTriggerName(), record.getId()));
			inputDataMap = record.getInputDataMap();
			// This single timestamp is stored as the RUNNING retry date. On failure it is reused
			// as the execution request date of the new FAILURE record.
			retryDate = System.currentTimeMillis();
			DBOperation operation = changeRetryStatusToRunning(id, task, retryDate);
			executeOperation(operation);
		}
		// The RUNNING status is already committed, so a second retry of this id is rejected while
		// the script is queued or running.
		return enqueueTask(id, task, retryDate, inputDataMap);
	}

	@Override
	public DBOperation saveRetryRecord(Task task, ScriptRunnerResult result,
			SaveReason saveReason, long executionRequestDate,
			Map<String, String> inputDataMap, DBOperation operation)
			throws Exception {
		checkAvailable();
		String exitStatus = null;
		String executionId = null;
		// A result supplies its exit status and execution ID. With no result, a FAILURE save
		// records a fixed exit status and no execution ID. Any other reason leaves both null.
		if (result != null) {
			exitStatus = String.valueOf(result.getExitStatus());
			executionId = result.getExecutionID();
		} else if (SaveReason.FAILURE == saveReason) {
			exitStatus = String.valueOf(-20001);
		}
		return saveRetryRecord(task, executionRequestDate, saveReason, exitStatus,
				executionId, inputDataMap, operation);
	}

	@Override
	public void removeRetryRecord(String[] ids) throws Exception {
		checkAvailable();
		checkPermission("removeRetryRecord");
		synchronized(mutex) {
			RetryRecord[] records = new RetryRecord[ids.length];
			for (int i = 0, len = ids.length; i < len; i++) {
				records[i] = daoMgr.getRetryRecord(ids[i]);
			}
			DBOperation operation = createRemoveRetryRecordOperation(records);
			if (operation != null) {
				executeOperation(operation);
			}
		}
	}

	@Override
	public void removeRetryRecordByTask(Task task, Connection con)
			throws Exception {
		checkAvailable();
		synchronized(mutex) {
			RetryRecord[] records = daoMgr.getRetryRecordsByTask(task);
			DBOperation operation = createRemoveRetryRecordOperation(records);
			if (operation != null) {
				executeOperation(con, operation);
			}
		}
	}
	
	@Override
	public RetryRecord getRetryRecord(String id) throws Exception {
		checkAvailable();
        checkPermission("getRetryRecord");
		return daoMgr.getRetryRecord(id);
	}

	@Override
	public RetryRecord[] getRetryRecords(Unread unread) throws Exception {
		checkAvailable();
		checkPermission("getRetryRecords");
		return daoMgr.getRetryRecords(unread);
	}

	@Override
	public RetryRecord[] getAllRetryRecord() throws Exception {
		checkAvailable();
		checkPermission("getAllRetryRecord");
		return daoMgr.getAllRetryRecord();
	}

	@Override
	public RetryRecord[] getRetryRecordsByTask(Task task) throws Exception {
		checkAvailable();
		return daoMgr.getRetryRecordsByTask(task);
	}

	@Override
	public DBOperation changeUnread(String id, Unread unread,
			DBOperation operation) throws Exception {
		checkAvailable();
		checkPermission("changeUnread");
		return daoMgr.changeUnread(id, unread, operation);
	}

	@Override
	public DBOperation changeAllUnread(Unread unread, DBOperation operation)
			throws Exception {
		checkAvailable();
		checkPermission("changeAllUnread");
		return daoMgr.changeAllUnread(unread, operation);
	}

	@Override
	public int getUnreadCount() throws Exception {
		checkAvailable();
		checkPermission("getUnreadCount");
		return daoMgr.getUnreadCount();
	}

	@Override
	public DBOperation saveScheduleTriggerRecord(Task task,
			long executionRequestDate, DBOperation operation) throws Exception {
		checkAvailable();
		// The level check avoids formatting the message when fine logging is off.
		if (Res.mgr().isFinfoEnabled()) {
    		Res.mgr().finfo(Messages.getString(
    				"log.message.save.scheduletrigger",
    				task.getTrigger().getTriggerName()));
		}
		return daoMgr.insertScheduleTriggerData(task.getTaskId(),
				executionRequestDate, operation);
	}

	@Override
	public DBOperation updateExecutionRequestDate(Task task,
			long executionRequestDate, DBOperation operation) throws Exception {
		checkAvailable();
		if (Res.mgr().isFinfoEnabled()) {
    		Res.mgr().finfo(Messages.getString(
    				"log.message.update.scheduletrigger.next.date",
    				task.getTrigger().getTriggerName(), new Date(executionRequestDate)));
		}
		return daoMgr.updateScheduleTriggerData(task.getTaskId(),
				executionRequestDate, operation);
	}

	@Override
	public ScheduleTriggerRecord getScheduleTriggerRecord(String taskId)
			throws Exception {
		checkAvailable();
		return daoMgr.getScheduleTriggerData(taskId);
	}

	@Override
	public void removeScheduleTriggerRecord(Task task, Connection con)
			throws Exception {
		checkAvailable();
		// Starts a fresh chain with null and executes it on the caller's connection.
		DBOperation operation = daoMgr.removeScheduleTriggerData(task.getTaskId(), null);
		if (operation != null) {
			executeOperation(con, operation);
		}
	}

	@Override
	public int executeOperation(DBOperation operation) throws Exception {
		return daoMgr.execute(operation);
	}

	@Override
	public int executeOperation(Connection con, DBOperation operation)
			throws Exception {
		return daoMgr.execute(con, operation);
	}

	@Override
	public TriggerRetryOperation newSaveTaskOperation(Trigger trigger) {
		return new SaveTaskOperation(databaseMgr, this, trigger);
	}

	@Override
	public TriggerRetryOperation newUpdateTaskOperation(Trigger trigger) {
		return new UpdateTaskOperation(databaseMgr, this, trigger);
	}

	@Override
	public TriggerRetryOperation newRemoveTaskOperation(Trigger trigger) {
		return new RemoveTaskOperation(databaseMgr, this, trigger);
	}

	private String enqueueTask(String id, Task task, long retryDate,
			Map<String, String> inputDataMap) throws Exception {
		String executionId = null;
		ScriptRunnerSession srSession = null;
		try {
			ScriptRunnerParam srParam = createScriptRunnerParam(task, inputDataMap);
			srSession = createScriptRunnerSession(
					id, task, retryDate, inputDataMap);
			executionId = srSession.enqueue(srParam);
		} catch (Exception e) {
			Res.mgr().warn(Messages.getString(
					"log.message.failed.in.retry.task",
					task.getTrigger().getTriggerName()), e);
			if (srSession != null) {
				try {
					srSession.close();
				} catch (Exception closeEx) {
					Res.mgr().warn("Exception occurred during closing script runnner session.", closeEx);
				}
			}
			DBOperation operation = changeRetryStatus(
					id, task, RetryStatus.FAILURE, null);
			operation = saveRetryRecord(task, null, SaveReason.FAILURE,
					retryDate, inputDataMap, operation);
			executeOperation(operation);
		}
		return executionId;
	}

	private DBOperation saveRetryRecord(Task task, long executionRequestDate,
			SaveReason saveReason, String exitStatus, String executionId,
			Map<String, String> inputDataMap, DBOperation operation) throws SQLException {
		String id = GID.nextID();
		Res.mgr().info(Messages.getString("log.message.save.retry.task",
				task.getTrigger().getTriggerName(), id));
		return daoMgr.insertRetryRecord(id, task.getTaskId(), executionRequestDate,
				saveReason, exitStatus, executionId, inputDataMap, operation);
	}

	private DBOperation changeRetryStatusToRunning(String id, Task task,
			long retryDate) throws RetryStatusChangeException {
		try {
			return daoMgr.changeRetryStatus(
					id, RetryStatus.RUNNING, retryDate, Unread.READ, null);
		} catch (SQLException e) {
			throw new RetryStatusChangeException(
					task.getTrigger().getTriggerName(), RetryStatus.RUNNING, e);
		}
	}

	private DBOperation changeRetryStatus(String id, Task task,
			RetryStatus retryStatus, DBOperation operation)
			throws RetryStatusChangeException {
		try {
		    if (Res.mgr().isFinfoEnabled()) {
        		Res.mgr().finfo(Messages.getString(
        				"log.message.update.retry.task",
        				task.getTrigger().getTriggerName(),
        				retryStatus.toString(), id));
		    }
		    return daoMgr.changeRetryStatus(id, retryStatus, operation);
		} catch (SQLException e) {
			throw new RetryStatusChangeException(
					task.getTrigger().getTriggerName(), retryStatus, e);
		}
	}

	private void saveRetryRecordIfRunning() throws Exception {
		// Example: two records still RUNNING at startup. Each becomes ILLEGAL and gains a SHUTDOWN
		// record whose request date is its old retry date. Each pair is executed on its own, so an
		// error on the second record leaves the first committed and stops the loop.
		RetryRecord[] records = null;
		try {
			records = daoMgr.getRetryRecords(RetryStatus.RUNNING);
		} catch (Exception e) {
			Res.mgr().warn(
					"Exception occurred during retrieving retry records.");
			throw e;
		}
		if (records == null || records.length == 0) {
			return;
		}
		for (RetryRecord record : records) {
			Task task = getTask(record.getTaskId());
			DBOperation operation = changeRetryStatus(
					record.getId(), task, RetryStatus.ILLEGAL, null);
			operation = saveRetryRecord(task, record.getRetryDate(), SaveReason.SHUTDOWN,
					null, null, record.getInputDataMap(), operation);
			executeOperation(operation);
		}
	}

	private ScriptRunnerSession createScriptRunnerSession(
			final String id, final Task task, final long retryDate,
			final Map<String, String> inputDataMap) throws Exception {
		ScriptRunnerSessionFactory srsFactory = context
				.getModuleProxy(ScriptRunnerSessionFactory.class);
		Trigger trigger = task.getTrigger();
		final ScriptRunnerSession srSession = srsFactory.newSession(
				trigger.getUser(), trigger.getPassword().toCharArray(), trigger.getTriggerName());
		srSession.setObserver(new ScriptRunnerSessionObserver() {
			@Override
			public void executionEnd(ScriptRunnerResult result) {
				try {
					DBOperation operation = null;
					// Success only changes the status. Failure also chains a new FAILURE record
					// carrying the result's exit status and execution ID.
					if (result.isSucceeded()) {
						operation = changeRetryStatus(
								id, task, RetryStatus.SUCCESS, operation);
					} else {
						operation = changeRetryStatus(
								id, task, RetryStatus.FAILURE, operation);
						operation = saveRetryRecord(task, result, SaveReason.FAILURE,
								retryDate, inputDataMap, operation);
					}
					// Only the execute step is locked. It shares the mutex with retryTask and
					// removal, so a finished run cannot interleave with their status checks.
					synchronized (mutex) {
						executeOperation(operation);
					}
					String executionId = result.getExecutionID();
					String exitStatus = String.valueOf(result.getExitStatus());
					Res.mgr().info(Messages.getString(
							"log.message.end.retry.task",
							task.getTrigger().getTriggerName(),
							id, executionId, exitStatus));
				} catch (Exception e) {
					Res.mgr().warn(Messages.getString(
							"log.message.failed.in.after.retry.task",
							task.getTrigger().getTriggerName()), e);
				}
				try {
					srSession.close();
				} catch (Exception e) {
					Res.mgr().warn("Exception occurred during closing script runnner session.", e);
				}
			}
		});
		return srSession;
	}

	private ScriptRunnerParam createScriptRunnerParam(
			Task task, Map<String, String> inputDataMap) throws Exception {
		ScriptRunnerParam srParam = new ScriptRunnerParam();
		srParam.setScriptPK(ScriptPK.ofDeployedProject(
				task.getServiceName(), task.getScriptName()));
		srParam.setOption(createScriptRunnerOption(task));
		srParam.setInput(resolveInputDataMap(task.getTrigger(), inputDataMap));
		return srParam;
	}

	private ScriptRunnerExtensionalOption createScriptRunnerOption(Task task) {
		ScriptRunnerExtensionalOption option = new ScriptRunnerExtensionalOption();
		option.setType(task.getType());
		option.setEnableTypeSwitch(task.isTypeSwitchEnabled());
		option.setLogLevel(task.getLogLevel());
		option.setEnableXMLLog(task.isXMLLogEnabled());
		// The task ID is added as the string option "taskId" on top of the task's type, log level
		// and XML log settings.
		option.setString("taskId", task.getTaskId());
		return option;
	}

	private Map<String, String> resolveInputDataMap(Trigger trigger,
			Map<String, String> inputDataMap) throws Exception {
		Map<String, String> args = trigger.getArgs();
		Map<String, String> resolvedMap = new HashMap<String, String>();
		Map env = envMgr.getEnv();
		for (String key : args.keySet()) {
			String currentValue = args.get(key);
			String inputDataValue = inputDataMap == null
					? null : inputDataMap.get(key);
			if (inputDataValue != null) {
				resolvedMap.put(key, inputDataValue);
				continue;
			}
			if (!VariableUtil.isVariableIncluded(currentValue)) {
				resolvedMap.put(key, currentValue);
				continue;
			}
			String resolvedValue =
				VariableUtil.resolveString(currentValue, '%', env);
			resolvedMap.put(key, resolvedValue);
		}
		return resolvedMap;
	}

	private Task getTask(String taskId) throws Exception {
		// Lookup errors are logged and rethrown. A missing task becomes TaskNotFoundException, so
		// callers never receive null.
		Task task = null;
		try {
			task = triggerMgr.getTask(taskId);
		} catch (Exception e) {
			Res.mgr().warn("Exception occurred during retrieving task.", e);
			throw e;
		}
		if (task == null) {
			throw new TaskNotFoundException(taskId);
		}
		return task;
	}

	private DBOperation createRemoveRetryRecordOperation(RetryRecord[] records)
			throws Exception {
		if (records == null || records.length == 0) {
			return null;
		}
		DBOperation operation = null;
		for (RetryRecord record : records) {
			if (RetryStatus.RUNNING == record.getRetryStatus()) {
				throw new RetryStatusIsRunningException(Messages.getString(
						"exception.message.retry.status.is.running",
						getTask(record.getTaskId()).getTrigger().getTriggerName()));
			}
			operation = daoMgr.removeRetryRecord(record.getId(), operation);
		}
		return operation;
	}

	private boolean isTriggerRetryEnabled() {
		// A missing property parses as false, so the feature is off unless the property is set to
		// "true".
		return Boolean.parseBoolean(
				props.getProperty("trigger.retry.enabled"));
	}

	private Properties loadProperties() throws IOException {
		// A missing resource yields empty properties, which disables the feature; the stream is
		// closed in finally.
		Properties props = new Properties();
		InputStream in = null;
		try {
		in = context.getModuleClassLoader().getResourceAsStream(
				"META-INF/triggerretry_mgr.properties");
		if (in != null) {
			props.load(in);
		}
		return props;
		} finally {
			if (in != null) {
				in.close();
			}
		}
	}

	private void checkAvailable() throws IllegalStateException {
		if (!isAvailable()) {
			throw new IllegalStateException("trigger retry manager is disabled.");
		}
	}

	private void checkPermission(String operation) throws Exception {
		// Only the root user passes; anyone else gets ProhibitedOperationException naming the
		// operation.
		Session session = sessionMgr.getSession();
		if (!session.getDSUser().isRoot()) {
			throw new ProhibitedOperationException(operation);
		}
	}

    /**
     * Looks up a field declared on the runtime class by name and assigns it directly, bypassing
     * init. An unknown name throws NoSuchFieldException.
     */
    public void setFieldValue(String fieldName, Object value) throws Exception {
        Field field = this.getClass().getDeclaredField(fieldName);
        field.set(this, value);
    }

}
