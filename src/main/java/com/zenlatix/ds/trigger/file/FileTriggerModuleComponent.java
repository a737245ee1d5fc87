/*
 * Manages file-watch trigger tasks. Each task is saved as an XML file under CONF_DIR and scheduled
 * on a ScheduledThreadPoolExecutor that repeatedly runs a FileTriggerTask built for it. init must
 * run first: it checks the license and reads pool, retry and file-system settings from
 * META-INF/file_trigger.properties. startService then loads the stored tasks into the per-user
 * taskManager and schedules each one. Add, remove and enable operations write the file before they
 * change the registry or the schedule, and they all share the instance monitor. After a run with a
 * result, taskEnded runs DsFileDeleteAction as root on the triggering file path.
 */
package com.zenlatix.ds.trigger.file;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TaskRunningException;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.common.trigger.TriggerVariable;
import com.zenlatix.ds.common.trigger.TriggerVariableGroup;
import com.zenlatix.ds.trigger.common.AbstractTriggerModuleComponent;
import com.zenlatix.ds.trigger.file.common.FileTrigger;
import com.zenlatix.ds.trigger.file.common.FileTriggerImpl;
import com.zenlatix.ds.trigger.file.common.FileTriggerOperation;
import com.zenlatix.ds.trigger.file.wizard.FileTriggerWizard;
import com.zenlatix.ds.trigger.mgr.TriggerModuleMetaDataImpl;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileTriggerModuleComponent extends AbstractTriggerModuleComponent
		implements FileTriggerOperation, TaskEventListener {

	private static final String CONF_DIR_NAME = "file_trigger";

	/**
	 * Task files live at CONF_DIR + SEPARATOR + task name. Both the loader in initializeTasks and
	 * the file removal in removeTaskForFileSystem build paths from this value.
	 */
	private static final String CONF_DIR = "/etc" + DataSpiderSystem.SEPARATOR
			+ CONF_DIR_NAME;

	private static final String ACL_FILE_NAME = "file_trigger_acl.xml";

	private static final int CORE_POOL_SIZE_DEFAULT = 1;

	private static final int RETRY_COUNT_DEFAULT = 3;

	private static final int RETRY_COUNT_MIN = 0;

	private static final int RETRY_INTERVAL_DEFAULT = 1000;

	private static final int RETRY_INTERVAL_MIN = 0;

	/**
	 * Set only in init. checkLicense either returns true or throws, so once init completes this
	 * flag is true. startService skips loading tasks while it is false.
	 */
	private boolean isAccepted = false;

	private final LogAPI log = Res.log();

	/**
	 * Created in init. Nothing can be scheduled before that. stopService shuts it down but leaves
	 * the reference in place.
	 */
	private ScheduledThreadPoolExecutor scheduler;

	private int corePoolSize = CORE_POOL_SIZE_DEFAULT;

	/**
	 * Filled in by init from trigger.file.retry.count. Package code reads it through
	 * getRetryCount.
	 */
	private int retryCount;

	/**
	 * Filled in by init from trigger.file.retry.interval. Package code reads it through
	 * getRetryInterval.
	 */
	private int retryInterval;

	/**
	 * Passed to every wizard that createWizard builds.
	 */
	private boolean fileSystemTypeEnabled;

	/**
	 * Per-user registry of scheduled tasks and their futures. The synchronized methods,
	 * initializeTasks and reload all work on this one instance.
	 */
	private final FileTriggerUserTaskManager taskManager = new FileTriggerUserTaskManager();

	/**
	 * Builds module metadata with one input group of two variables. The trigger.filepath key
	 * declared here is the same key taskEnded reads back from the run's input map.
	 */
	public TriggerModuleMetaData getMetaData() throws Exception {
		TriggerModuleMetaDataImpl metaData = createBasicMetaData();
		TriggerModuleInfo info = metaData.getModuleInfo();
		info.setLabel(Messages.getString("trigger.name"));
		info.setShortLabel(Messages.getString("trigger.shortname"));
		info.setShowScriptInputVariableMapping(true);
		info.setShowEnvironmentVariable(true);
		info.setDialogLauncherClassName("com.zenlatix.ds.studio.myapps.triggers.dialogs.file.FileTriggerDialogLauncher");

		TriggerVariableGroup inputGroup = new TriggerVariableGroup(
				Messages.getString("triggervariable.inputgroup.name"));
		inputGroup.addTriggerVariable(new TriggerVariable(Messages
				.getString("triggervariable.filepath"), "trigger.filepath"));
		inputGroup.addTriggerVariable(new TriggerVariable(Messages
				.getString("triggervariable.filename"), "trigger.filename"));

		metaData.setInputVariables(new TriggerVariableGroup[] { inputGroup });
		return metaData;
	}

	public String getConfDirName() throws Exception {
		return CONF_DIR_NAME;
	}

	public String getAclFileName() throws Exception {
		return ACL_FILE_NAME;
	}

	/**
	 * Looks the task up only among the current session user's tasks.
	 */
	public synchronized Task getTask(String taskId) throws Exception {
		DSUser user = this.getSessionUser();
		return taskManager.getTask(user, taskId);
	}

	/**
	 * The file is saved before scheduling. If the save fails, the exception is rethrown and the
	 * task is neither registered nor scheduled.
	 */
	public synchronized void addTask(Task task) throws Exception {
		try {
			saveTaskForFileSystem(task);
		} catch (Exception e) {
			log.error("Failed save file trigger file.", e);
			throw e;
		}
		registerScheduleWithFixedDelay(task);
	}

	/**
	 * Does nothing when the session user has no such task. A running task is rejected before its
	 * file is touched. The file is then deleted before the registry entry is removed.
	 */
	public synchronized void removeTask(Task task) throws Exception {
		DSUser user = this.getSessionUser();
		// キャッシュに登録されている対象が存在する場合のみ
		if (taskManager.contains(user, task)) {
			Task registeredTask = taskManager.getRegisteredTask(user, task);
			if (registeredTask.isRunning()) {
				throw new TaskRunningException("This task is running.");
			}
			// ファイルを更新
			try {
				removeTaskForFileSystem(registeredTask);
			} catch (Exception e) {
				log.error("Failed removed file trigger. ", e);
				throw e;
			}

			// The registry lookup uses the caller's task, not registeredTask. A false result
			// raises IllegalArgumentException.
			boolean judge = taskManager.removeTask(task);
			if (!judge) {
				throw new IllegalArgumentException("Task(" + task
						+ ") is not found.");
			}
		}
	}

	/**
	 * Unlike removeTask, an unknown task raises IllegalArgumentException. The file is replaced
	 * first. The old registry entry is dropped only after the file write succeeds, and then
	 * newTask gets a fresh schedule.
	 */
	public synchronized void setEnabled(Task newTask, boolean enabled)
			throws Exception {
		DSUser user = this.getSessionUser();
		// キャッシュに登録されている対象が存在する場合のみ
		if (taskManager.contains(user, newTask)) {
			Task registeredTask = taskManager.getTask(user, newTask.getTaskId());
			// The flag is set on newTask before the write, so the saved file carries the new
			// enabled state.
			newTask.setEnabled(enabled);
			// ファイルを更新
			try {
				replaceTaskForFileSystem(registeredTask, newTask);
			} catch (Exception e) {
				log.error("Failed replace file trigger.", e);
				throw e;
			}
			// ファイル更新に成功すればタスクの登録を解除
			boolean judge = taskManager.removeTask(registeredTask);
			if (!judge) {
				throw new IllegalArgumentException("Task(" + registeredTask
						+ ") is not found.");
			}
			// Re-registers the task with a new future, so the first run starts about one second
			// later.
			registerScheduleWithFixedDelay(newTask);

		} else {
			throw new IllegalArgumentException("Task(id="
					+ newTask.getTaskId() + ") is not found.");
		}
	}

	public synchronized Task[] getAllTasks() throws Exception {
		// セッションユーザのすべてのタスクを返す。
		DSUser user = this.getSessionUser();
		return taskManager.getAllTasks(user);
	}

	/**
	 * Throws instead of returning false when the session user has no such task.
	 */
	public synchronized boolean isEnabled(Task task) throws Exception {
		DSUser user = this.getSessionUser();
		Task registeredTask = taskManager.getRegisteredTask(user, task);
		if (registeredTask != null) {
			return registeredTask.isEnabled();
		}
		throw new IllegalArgumentException("Task(id=" + task.getTaskId()
				+ ") is not found.");
	}

	/**
	 * Stamps the modification time and modifier before the lookup, so these values are set even
	 * when the method then throws. The nested removeTask and addTask calls re-enter this object's
	 * monitor, which Java allows for the same thread.
	 */
	public synchronized void updateTask(Task newTask) throws Exception {
		Assert.notNull(newTask, "task");
		DSUser user = this.getSessionUser();
		newTask.setModified(System.currentTimeMillis());
		newTask.setModifier(user.getName());

		Task registeredTask = taskManager.getRegisteredTask(user, newTask);
		if (registeredTask != null) {
			if (registeredTask.isRunning()) {
				throw new TaskRunningException("This task is running.");
			}
			// 既にタスクが登録されていたら、削除してから、登録しなおす
			removeTask(registeredTask);
			try {
				// If adding the new task fails, the old task is saved and scheduled again, and the
				// original exception is rethrown. The net number of registered tasks stays one.
				addTask(newTask);
			} catch (Exception e) {
				addTask(registeredTask);
				throw e;
			}
			// 登録件数は１のまま
		} else {
			throw new IllegalArgumentException("Task(" + newTask
					+ ") is not found.");
		}
	}

	public synchronized void resetAllTasks() throws Exception {

	}

	/**
	 * Returns the tasks of every user. initializeTasks uses this after loading so it can schedule
	 * all of them.
	 */
	public synchronized Task[] getAllTasksAsRoot() throws Exception {
		return taskManager.getAllTasksAsRoot();
	}

	/**
	 * The first run comes 1 second after scheduling. Each later run starts interval seconds after
	 * the previous run ends; with an interval of 30, a run finishing at t=100s is followed by one
	 * at t=130s. The library rejects an interval of zero or less with IllegalArgumentException.
	 */
	private void registerScheduleWithFixedDelay(Task task) throws Exception {
		FileTriggerTask triggerTask = null;
		try {
			// If the runnable cannot be built, the error is logged and rethrown, and nothing is
			// scheduled or registered.
			triggerTask = new FileTriggerTask(this, task);
		} catch (Exception e) {
			Res.log().error("Failed to create task. taskId=" + task.getTaskId(), e);
			throw e;
		}
		Trigger trigger = task.getTrigger();
		// Assumes every task handled by this module carries a FileTrigger.
		FileTrigger fileTrigger = (FileTrigger) trigger;
		ScheduledFuture future = scheduler.scheduleWithFixedDelay(triggerTask,
				1, fileTrigger.getInterval(), TimeUnit.SECONDS);
		// Stores the future alongside the task so the registry holds the handle for the scheduled
		// run.
		taskManager.addTask(triggerTask, future);
	}

	public Wizard createWizard(String taskId, Properties props) throws Exception {
		return new FileTriggerWizard(this.getModuleContext(), taskId, props,
				this.fileSystemTypeEnabled);
	}

	public boolean isAccept() {
		return isAccepted;
	}

	/**
	 * All parsing finishes before the first setter, so a missing or non-numeric integer value
	 * throws NumberFormatException and leaves the task unchanged.
	 */
	public void configureTask(Task task, Properties props) throws Exception {
		// ウィザード作成
		Wizard wizard = createWizard(task.getTaskId(), props);
		// 各種情報を取得
		String triggerName = wizard.getValue("NAME");
		String projectName = wizard.getValue("SERVICE");
		String scriptName = wizard.getValue("SCRIPT");
		String owner = wizard.getValue("OWNER");
		String user = wizard.getValue("USER");
		String password = wizard.getValue("PASSWORD");

		int watchType = Integer.parseInt(wizard
				.getValue(FileTriggerPropertyKey.KEY_WATCHTYPE));
		// newOptionがtrueなら0、falseなら1
		int newOption = Boolean.parseBoolean(wizard
				.getValue(FileTriggerPropertyKey.KEY_NEWOPTION)) ? FileTrigger.CHECK_FILE_OPTION_ALIVE : FileTrigger.CHECK_FILE_OPTION_NONE;

		String watchFile = wizard
				.getValue(FileTriggerPropertyKey.KEY_WATCHFILE);
		int fileSystem = Integer.parseInt(wizard
				.getValue(FileTriggerPropertyKey.KEY_FILESYSTEMTYPE));
		int endOption = Integer.parseInt(wizard
				.getValue(FileTriggerPropertyKey.KEY_ENDOPTION));
		int interval = Integer.parseInt(wizard
				.getValue(FileTriggerPropertyKey.KEY_INTERVAL));
		boolean checkForDir = Boolean.parseBoolean(wizard
				.getValue(FileTriggerPropertyKey.KEY_CHECKFORDIR));
		Map args = toArgMap(wizard.getTableValues("SCRIPT_INPUT_VALUE"));
		Map output = toArgMap(wizard.getTableValues("SCRIPT_OUTPUT_VALUE"));

		boolean executeTypeFlag = Boolean.parseBoolean(wizard
				.getValue("EXECUTION_TYPE_FLAG"));
		String executeType = ExecutionTypes.toType(wizard.getValue("EXECUTION_TYPE"));
		boolean executeTypeSwitch = Boolean.parseBoolean(wizard.getValue("EXECUTION_TYPE_SWITCH"));

		boolean xmlLogFlag = Boolean.parseBoolean(wizard
				.getValue("XML_LOG_FLAG"));
		String xmlLog = wizard.getValue("XML_LOG_LEVEL");

		task.setOwner(owner);
		task.setProjectName(projectName);
		task.setScriptName(scriptName);
		// When EXECUTION_TYPE_FLAG is not "true", the chosen type is ignored and "default" is
		// stored.
		task.setType(executeTypeFlag ? executeType : "default");
		task.setTypeSwitchEnabled(executeTypeSwitch);
		task.setXMLLogEnabled(xmlLogFlag);
		task.setLogLevel(xmlLog);
		// Casting null is allowed, so a task without a trigger reaches the creation branch below.
		Trigger trigger = (FileTrigger) task.getTrigger();

		// トリガが存在していないなら生成して設定
		if (trigger == null) {
			// A new trigger is built only when none exists. Otherwise the existing object is
			// updated in place, so any other holder of that reference sees the new values.
			trigger = new FileTriggerImpl(triggerName, watchFile, watchType,
					interval, args, output, newOption, endOption, fileSystem,
					checkForDir, user, password);
		} else {
			((FileTrigger) trigger).setTriggerName(triggerName);
			((FileTrigger) trigger).setWatchType(watchType);
			((FileTrigger) trigger).setWatchFile(watchFile);
			((FileTrigger) trigger).setInterval(interval);
			((FileTrigger) trigger).setArgs(args);
			((FileTrigger) trigger).setOutput(output);
			((FileTrigger) trigger).setNewOption(newOption);
			((FileTrigger) trigger).setEndOption(endOption);
			((FileTrigger) trigger).setFileSystem(fileSystem);
			((FileTrigger) trigger).setCheckForDir(checkForDir);
			((FileTrigger) trigger).setUser(user);
			((FileTrigger) trigger).setPassword(password);
		}

		task.setTrigger(trigger);
	}

	/**
	 * タスクの設定をウィザードのプロパティに変換する。
	 */
	public Properties toProperties(Task task) throws Exception {
		// ウィザード作成
		Wizard wizard = createWizard(task.getTaskId(), new Properties());
		// トリガを取得
		FileTrigger trigger = (FileTrigger) task.getTrigger();
		// 各種情報を設定
		wizard.setValue(FileTriggerPropertyKey.KEY_WATCHTYPE, Integer
				.toString(trigger.getWatchType()));
		// Only CHECK_FILE_OPTION_ALIVE maps to "true". Any other stored option is shown as
		// "false", which is the reverse of the mapping in configureTask.
		wizard.setValue(FileTriggerPropertyKey.KEY_NEWOPTION,
				(trigger.getNewOption() == FileTrigger.CHECK_FILE_OPTION_ALIVE) ? Boolean.TRUE.toString()
						: Boolean.FALSE.toString());

		wizard.setValue(FileTriggerPropertyKey.KEY_WATCHFILE, trigger
				.getWatchFile());
		wizard.setValue(FileTriggerPropertyKey.KEY_FILESYSTEMTYPE, Integer
				.toString(trigger.getFileSystem()));
		wizard.setValue(FileTriggerPropertyKey.KEY_ENDOPTION, Integer
				.toString(trigger.getEndOption()));
		wizard.setValue(FileTriggerPropertyKey.KEY_INTERVAL, Integer
				.toString(trigger.getInterval()));
		wizard.setValue(FileTriggerPropertyKey.KEY_CHECKFORDIR, Boolean
				.toString(trigger.isCheckForDir()));

		wizard.setValue("NAME", trigger.getTriggerName());
		wizard.setValue("SERVICE", task.getServiceName());
		wizard.setValue("SCRIPT", task.getScriptName());
		wizard.setValue("OWNER", task.getOwner());
		wizard.setValue("USER", trigger.getUser());
		wizard.setValue("PASSWORD", trigger.getPassword());

		wizard.setTableValues("SCRIPT_INPUT_VALUE", toInputTableValues(trigger.getArgs(), task.getServiceName(), task.getScriptName()));
		wizard.setTableValues("SCRIPT_OUTPUT_VALUE", toOutputTableValues(trigger.getOutput(), task.getServiceName(), task.getScriptName()));
		String executionType = task.getType();
		// For "default", only the flag is written, and EXECUTION_TYPE and EXECUTION_TYPE_SWITCH
		// are left unset. configureTask then reads the flag as false and stores "default" again.
		if ("default".equals(executionType)) {
			wizard.setValue("EXECUTION_TYPE_FLAG", Boolean.FALSE.toString());
		} else {
			wizard.setValue("EXECUTION_TYPE_FLAG", Boolean.TRUE.toString());
			wizard.setValue("EXECUTION_TYPE", ExecutionTypes
					.toDisplayName(executionType));
			wizard.setValue("EXECUTION_TYPE_SWITCH", String.valueOf(task.isTypeSwitchEnabled()));
		}
		wizard.setValue("XML_LOG_FLAG", String.valueOf(task.isXMLLogEnabled()));
		wizard.setValue("XML_LOG_LEVEL", task.getLogLevel());

		// Returns the wizard's properties, so any key set above is included.
		return wizard.getConfigElementProvider().getProperties();
	}

	/**
	 * Records the start time and status code 3 on the task object the event carries.
	 */
	public void taskStart(TaskEvent e) {
		Task startTask = e.getSourceTask();
		startTask.setTaskStatus(3);
		startTask.setLastExecuted(System.currentTimeMillis());
		log.info("Task started:" + startTask);
	}

	public void taskEnded(TaskEvent e) {
		Task endedTask = e.getSourceTask();
		ScriptRunnerResult result = endedTask.getResult();
		ScriptRunnerParam param = e.getScriptRunnerParam();
		// The file action runs only when both the run parameters and a result exist. The path is
		// read from the trigger.filepath input declared in getMetaData.
		if (param != null && result != null) {
			final String filePath = (String) param.getInput().get(
					"trigger.filepath");
			try {
				DataSpiderSessionManager sessionManager = this
						.getModuleContext().getProxy(DataSpiderSessionManager.class);
				FileManager fileManager = this.getModuleContext().getProxy(FileManager.class);
				FileTrigger trigger = (FileTrigger) endedTask.getTrigger();
				// Runs as root, so access to the path does not depend on the session user.
				sessionManager.doAsRoot(new DsFileDeleteAction(fileManager, trigger, result, filePath));
			} catch (Exception ex) {
				// A failure here is logged but not rethrown, so the status update and the end log
				// below still happen.
				log.error("Failed to delete file. filePath=" + filePath, ex);
			}
		}

		// Status code 1 is restored only for enabled tasks. A disabled task keeps its current
		// status.
		if (endedTask.isEnabled()) {
			endedTask.setTaskStatus(1);
		}
		// This value is logged when the run produced no result.
		int status = -20001;
		if (result != null) {
			status = result.getExitStatus();
		}
		log.info("Task ended:(" + status + ") " + endedTask.toString());
	}

	public void init() throws Exception {
		// ライセンス確認
		this.isAccepted = checkLicense(FileTriggerImpl
				.getModuleComponentName(), FileTriggerImpl
				.getPermittedPackageType());

		InputStream inStream = null;
		Properties props = new Properties();
		try {
			// If the resource is missing, props stays empty and every setting below falls back to
			// its default.
			inStream = this.getModuleContext().getClassLoader()
					.getResourceAsStream("META-INF/file_trigger.properties");
			if (inStream != null) {
				props.load(inStream);
			}
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}

		String corePoolSizeValue = props.getProperty(
				"trigger.file.pool.corePoolSize",
				String.valueOf(CORE_POOL_SIZE_DEFAULT));
		try {
			// There is no lower bound here; a non-numeric value such as "abc" falls back to 1. The
			// library constructor throws IllegalArgumentException for a negative size.
			this.corePoolSize = Integer.parseInt(corePoolSizeValue);
		} catch (NumberFormatException e) {
			this.corePoolSize = CORE_POOL_SIZE_DEFAULT;
		}
		scheduler = new ScheduledThreadPoolExecutor(this.corePoolSize,
				new RejectedExecutionHandler() {
					public void rejectedExecution(Runnable run,
							ThreadPoolExecutor executor) {
						Res
								.log()
								.warn(
										"Failed to execute. Execution rejected. ThreadPoolType=ScheduledThreadPool");
					}
				});

		String retryCountValue = props.getProperty("trigger.file.retry.count",
				String.valueOf(RETRY_COUNT_DEFAULT));
		try {
			this.retryCount = Integer.parseInt(retryCountValue);
			// Values below 0 are reset to the default. For example, "-1" becomes 3 and "0" stays
			// 0.
			if (this.retryCount < RETRY_COUNT_MIN) {
				this.retryCount = RETRY_COUNT_DEFAULT;
			}
		} catch (NumberFormatException e) {
			this.retryCount = RETRY_COUNT_DEFAULT;
		}

		String retryIntervalValue = props.getProperty("trigger.file.retry.interval",
				String.valueOf(RETRY_INTERVAL_DEFAULT));
		try {
			this.retryInterval = Integer.parseInt(retryIntervalValue);
			// The same rule applies here: "-5" becomes 1000, and a non-numeric value also becomes
			// 1000.
			if (this.retryInterval < RETRY_INTERVAL_MIN) {
				this.retryInterval = RETRY_INTERVAL_DEFAULT;
			}
		} catch (NumberFormatException e) {
			this.retryInterval = RETRY_INTERVAL_DEFAULT;
		}

		String fileSystemTypeEnabledValue = props.getProperty(
				"trigger.file.file.system.type.enabled",
				Boolean.TRUE.toString());
		// Only a case-insensitive "true" enables the setting. Any other text present in the file
		// disables it, and an absent key keeps it enabled.
		this.fileSystemTypeEnabled = Boolean.parseBoolean(fileSystemTypeEnabledValue);
	}

	public void destroy() throws Exception {

	}

	boolean checkLicense(String moduleComponentName, int[] permittedPackageType)
			throws Exception {
		// The license manager throws if the check fails. In that case the exception leaves init
		// before any settings are read.
		LicenseManager licenseManager = (LicenseManager) this
				.getModuleContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(moduleComponentName, permittedPackageType);
		return true;
	}

	public void startService() throws Exception {
		if (!this.isAccept()) {
			return;
		}
		// Without an accepted license, no stored task is loaded or scheduled.
		initializeTasks();
	}

	private void initializeTasks() throws Exception {
		LoadTriggerForFileSystem loader = new FileTriggerLoadForFileSystemAction();
		DataSpiderTriggerManager triggerManager = this
				.getModuleContext().getProxy(DataSpiderTriggerManager.class);
		// Fills taskManager from the files under CONF_DIR, using
		// FileTriggerLoadForFileSystemAction to turn each file back into a task.
		triggerManager.loadTasks(this.getModuleName(), CONF_DIR, loader, taskManager);

		for (Task task : getAllTasksAsRoot()) {
			registerScheduleWithFixedDelay(task);
		}
	}

	/**
	 * Empties the registry and then loads and schedules everything from the files again.
	 */
	public void reload() throws Exception {
		taskManager.clear();
		initializeTasks();
	}

	public void stopService() throws Exception {
		if (scheduler != null) {
			// With the executor's default settings, shutdown also stops the periodic runs that are
			// already scheduled.
			this.scheduler.shutdown();
		}
	}

	int getRetryCount() {
		return retryCount;
	}

	int getRetryInterval() {
		return retryInterval;
	}

	private void saveTaskForFileSystem(Task task) throws Exception {
		// The XML for the trigger part is written by FileTriggerSaveForFileSystemAction.
		SaveTriggerForNodeAction saver = new FileTriggerSaveForFileSystemAction();
		DataSpiderTriggerManager triggerManager = this
				.getModuleContext().getProxy(DataSpiderTriggerManager.class);
		triggerManager.saveTask(task, CONF_DIR, saver);
	}

	private void removeTaskForFileSystem(Task task) throws Exception {
		FileManager fileManager = this
				.getModuleContext().getProxy(FileManager.class);
		String fileName = task.getName();
		// The file name is the task's name, matching the layout that saveTask writes into
		// CONF_DIR.
		String filePath = CONF_DIR + DataSpiderSystem.SEPARATOR + fileName;
		fileManager.rm(filePath);
	}

	private void replaceTaskForFileSystem(Task oldTask, Task newTask)
			throws Exception {
		// The old file is removed before the new one is written, so the two files never exist side
		// by side.
		removeTaskForFileSystem(oldTask);
		try {
			saveTaskForFileSystem(newTask);
		} catch (Exception e) {
			// Put the old file back. A save that failed while writing leaves a partial file in
			// its place.
			try {
				removeTaskForFileSystem(oldTask);
			} catch (Exception ignore) {
			}
			// If restoring the old file also fails, that exception propagates instead of e.
			saveTaskForFileSystem(oldTask);
			throw e;
		}
	}
}
