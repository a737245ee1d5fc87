/*
 * Manages database trigger tasks. Each task's trigger is persisted as a file under the module's
 * configuration directory through the trigger manager, and each registered task gets its own
 * java.util.Timer that runs a DatabaseTriggerTask at the trigger's watch interval. Tasks live in
 * one static DatabaseTriggerUserTaskManager shared by every instance and looked up per session
 * user. The public mutators are synchronized, so a file change and its registry change happen
 * together. init records the license result and the execution ID range, startService loads and
 * schedules saved tasks only when the license was accepted, and destroy cancels all tasks; the
 * class also maps triggers to and from wizard properties and logs task events.
 */
package com.zenlatix.ds.trigger.database;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TaskRunningException;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.trigger.common.AbstractTriggerModuleComponent;
import com.zenlatix.ds.trigger.database.common.DatabaseTrigger;
import com.zenlatix.ds.trigger.database.common.DatabaseTriggerImpl;
import com.zenlatix.ds.trigger.database.common.DatabaseTriggerOperation;
import com.zenlatix.ds.trigger.database.wizard.DatabaseTriggerWizard;
import com.zenlatix.ds.trigger.database.wizard.DatabaseTriggerWizardUtil;
import com.zenlatix.ds.trigger.mgr.TriggerModuleMetaDataImpl;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;

/** Trigger module component for the database trigger.<br> 
 * This class provides task management and timer scheduling for database trigger tasks.<br> 
 */
public class DatabaseTriggerModuleComponent extends
		AbstractTriggerModuleComponent implements DatabaseTriggerOperation, TaskEventListener {
	
	private static final String CONF_DIR_NAME = "database_trigger";
	/**
	 * Configuration directory: /etc, the separator, then database_trigger. Loading and saving both
	 * use it, and removeTaskForFileSystem appends the task name to it to build the file path.
	 */
	private static final String CONF_DIR = 
		"/etc" +
		DataSpiderSystem.SEPARATOR + CONF_DIR_NAME;
	private static final String ACL_FILE_NAME = "database_trigger_acl.xml";
	/**
	 * Static, so every component instance and every reload share one registry.
	 */
	private static final DatabaseTriggerUserTaskManager taskManager = new DatabaseTriggerUserTaskManager();
	
	/**
	 * Holds the execution ID range set in init; it is passed to each DatabaseTriggerTask and read
	 * back by getMinimumID and getMaximumID.
	 */
	private final IDManager idManager = new IDManager();

	/**
	 * Set only by init from the license check; while it is false, startService loads and schedules
	 * nothing.
	 */
	private boolean isAccepted = false;
	
	private final LogAPI log = Res.log();
	
	@Override
	public TriggerModuleMetaData getMetaData() throws Exception {
		TriggerModuleMetaDataImpl metaData = createBasicMetaData();
		TriggerModuleInfo info = metaData.getModuleInfo();
		info.setLabel(Messages.getString("trigger.name"));
		info.setShortLabel(Messages.getString("trigger.shortname"));
        info.setShowScriptInputVariableMapping(true);
        info.setShowEnvironmentVariable(true);
        info.setDialogLauncherClassName(
        		"com.zenlatix.ds.studio.myapps.triggers.dialogs.database.DatabaseTriggerDialogLauncher");
		return metaData;
	}

    @Override
	public Wizard createWizard(String taskId, Properties props)
		throws Exception {
        return new DatabaseTriggerWizard(this, getModuleContext(), taskId, props);
    }

	@Override
	public String getConfDirName() throws Exception {
		return CONF_DIR_NAME;
	}

	@Override
	public String getAclFileName() throws Exception {
		return ACL_FILE_NAME;
	}
	
	@Override
	public boolean isAccept() {
		return isAccepted;
	}

	public synchronized Task getTask(String path) throws Exception {
		DSUser user = getSessionUser();
		return taskManager.getTask(user, path);
	}

	@Override
	public synchronized void addTask(Task newTask) throws Exception {
		// Only DatabaseTrigger tasks are accepted. The file is saved before the timer is
		// registered, so a failed save leaves nothing scheduled; the exception is logged and
		// rethrown.
		Trigger trigger = newTask.getTrigger();
		if (!(trigger instanceof DatabaseTrigger)) {
			throw new IllegalArgumentException("trigger is not DatabaseTrigger" + trigger);
		}
		try {
			saveTaskForFileSystem(newTask);
		} catch (Exception e) {
			log.error("Failed save database trigger file.", e);
			throw e;
		}
		registerTimerTask(newTask);
	}
	
	@Override
	public synchronized void updateTask(Task newTask) throws Exception {
		Assert.notNull(newTask, "task");
        DSUser user = getSessionUser();

        // The modification time and modifier are stamped before the replacement, so the save
        // inside addTask writes them to the file.
        newTask.setModified(System.currentTimeMillis());
        newTask.setModifier(user.getName());
        
        // A running task cannot be replaced. Replacement is remove then add; if adding the new
        // task fails, the old task is added again (saved and scheduled) and the original exception
        // is rethrown.
        Task registeredTask = taskManager.getRegisteredTask(user, newTask);
        if (registeredTask != null) {
        	if (registeredTask.isRunning()) {
                throw new TaskRunningException("This task is running.");
            }
            this.removeTask(registeredTask);
            try {
                this.addTask(newTask);
            } catch (Exception e) {
                this.addTask(registeredTask);
                throw e;
            }
        } else {
        	throw new IllegalArgumentException("Task(id=" + newTask.getTaskId() + ") is not found.");
        }
	}

	@Override
	public synchronized void removeTask(Task task) throws Exception {
        DSUser user = getSessionUser();
        // The task file is deleted first, and the registry entry is dropped only after that
        // succeeds, so a failed delete leaves the task registered.
        if (taskManager.contains(user, task)) {
        	Task registeredTask = taskManager.getRegisteredTask(user, task);
        	if (registeredTask.isRunning()) {
                throw new TaskRunningException("This task is running.");
            }
        	try {
    			removeTaskForFileSystem(registeredTask);
    		} catch (Exception e) {
    			log.error("Failed removed database trigger. ", e);
    			throw e;
    		}
	        taskManager.removeTask(task);
	    } else {
	        throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found.");
	    }
	}
	
	@Override
	public synchronized void setEnabled(Task newTask, boolean enabled) throws Exception {
		// Sets the flag on the new task, writes its file in place of the registered one, swaps the
		// registry entry and schedules the new task on a fresh timer, in that order.
		DSUser user = getSessionUser();
        if (taskManager.contains(user, newTask)) {
        	Task registeredTask = taskManager.getTask(user, newTask.getTaskId());
        	newTask.setEnabled(enabled);
        	try {
        		replaceTaskForFileSystem(registeredTask, newTask);
	        } catch (Exception e) {
				log.error("Failed replace database trigger.", e);
				throw e;
			}
	        boolean judge = taskManager.removeTask(registeredTask);
	        if (!judge) {
	        	throw new IllegalArgumentException("Task(" + registeredTask + ") is not found.");
	        }
			registerTimerTask(newTask);
        } else {
        	throw new IllegalArgumentException("Task(id=" + newTask.getTaskId() + ") is not found.");
        }
	}
	
	@Override
	public synchronized Task[] getAllTasks() throws Exception {
		try {
	        DSUser user = getSessionUser();
	        return taskManager.getAllTasks(user);
		} catch (Exception e) {
			log.error("Failed get database trigger tasks.", e);
			throw e;
		}
	}
	
	@Override
	public synchronized boolean isEnabled(Task task) throws Exception {
		DSUser user = getSessionUser();
		Task registeredTask = taskManager.getRegisteredTask(user, task);
        if (registeredTask != null) {
        	return registeredTask.isEnabled();
        } else {
        	throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found.");
        }
	}
	
	@Override
	public synchronized void resetAllTasks() throws Exception {
	}

	@Override
	public synchronized Task[] getAllTasksAsRoot() throws Exception {
		// Unlike getAllTasks, this does not look up the session user; initializeTasks uses it to
		// schedule every loaded task.
		return taskManager.getAllTasksAsRoot();
	}
	
	@Override
	public void configureTask(Task task, Properties props) throws Exception {
		// Reads the wizard values for the task, then either builds a new DatabaseTriggerImpl or
		// updates the existing trigger field by field. Watch events are kept in insert, update,
		// delete order. interval and endOption must parse as integers.
		Wizard wizard = createWizard(task.getTaskId(), props);
    	String triggerName = wizard.getValue("NAME");
    	String connectionResource = wizard.getValue(DatabaseTriggerPropertyKey.KEY_CONNECTION_RESOURCE);
    	String watchTable = wizard.getValue(DatabaseTriggerPropertyKey.KEY_WATCH_TABLE);
    	String statusColumn = wizard.getValue(DatabaseTriggerPropertyKey.KEY_STATUS_COLUMN);
    	boolean isInsertChecked = Boolean.parseBoolean(wizard.getValue(DatabaseTriggerPropertyKey.KEY_WATCH_INSERT_EVENT));
    	boolean isUpdateChecked = Boolean.parseBoolean(wizard.getValue(DatabaseTriggerPropertyKey.KEY_WATCH_UPDATE_EVENT));
    	boolean isDeleteChecked = Boolean.parseBoolean(wizard.getValue(DatabaseTriggerPropertyKey.KEY_WATCH_DELETE_EVENT));
    	Boolean[] watchEvent = new Boolean[] {
    			isInsertChecked, isUpdateChecked, isDeleteChecked };
        int interval = Integer.parseInt(wizard.getValue(DatabaseTriggerPropertyKey.KEY_INTERVAL));
        int endOption = Integer.parseInt(wizard.getValue(DatabaseTriggerPropertyKey.KEY_END_OPTION));

        // The status table is read by row, from column 0 only. Rows 0 to 4 are initial, insert,
        // update, delete and deleted, the order the constructor array expects. A table with fewer
        // than five rows makes this indexing throw ArrayIndexOutOfBoundsException.
        String[][] statusColumnTable = wizard.getTableValues(DatabaseTriggerPropertyKey.KEY_STATUS_COLUMN_VALUES_TABLE);
        String initialValue = statusColumnTable[0][0];
        String insertValue = statusColumnTable[1][0];
        String updateValue = statusColumnTable[2][0];
        String deleteValue = statusColumnTable[3][0];
        String deletedValue = statusColumnTable[4][0];
        String[] statusColumnValue = new String[] {
        		initialValue, insertValue, updateValue, deleteValue, deletedValue };
        
        Map args = toArgMap(wizard.getTableValues(
                "SCRIPT_INPUT_VALUE"));
        Map output = toArgMap(wizard.getTableValues(
                "SCRIPT_OUTPUT_VALUE"));
        String user = wizard.getValue("USER");
        String password = wizard.getValue("PASSWORD");
        boolean storedInMemory = Boolean.parseBoolean(wizard.getValue(DatabaseTriggerPropertyKey.KEY_STORED_IN_MEMORY));
        
    	DatabaseTrigger trigger = (DatabaseTrigger)task.getTrigger();
    	if (trigger == null) {
        	task.setTrigger(new DatabaseTriggerImpl(
        			triggerName, connectionResource, watchTable, statusColumn, watchEvent, interval, endOption,
        			statusColumnValue, args, output, user, password, storedInMemory));
        } else {
        	trigger.setTriggerName(triggerName);
        	trigger.setConnectionResource(connectionResource);
        	trigger.setWatchTable(watchTable);
        	trigger.setStatusColumn(statusColumn);
        	trigger.setInsertChecked(isInsertChecked);
        	trigger.setUpdateChecked(isUpdateChecked);
        	trigger.setDeleteChecked(isDeleteChecked);
        	trigger.setWatchInterval(interval);
        	trigger.setEndOption(endOption);
        	trigger.setWatchEventInitialValue(initialValue);
        	trigger.setWatchEventInsertValue(insertValue);
        	trigger.setWatchEventUpdateValue(updateValue);
        	trigger.setWatchEventDeleteValue(deleteValue);
        	trigger.setWatchEventDeletedValue(deletedValue);
        	trigger.setArgs(args);
        	trigger.setOutput(output);
        	trigger.setUser(user);
        	trigger.setPassword(password);
        	trigger.setStoredInMemory(storedInMemory);
        }
	}

	@Override
	public Properties toProperties(Task task) throws Exception {
		// Inverse of configureTask: each trigger field is written into a fresh wizard under the
		// same keys, and the wizard's config element provider returns the Properties. The script
		// input and output tables are built against the task's service and script names.
		Wizard wizard = createWizard(task.getTaskId(), new Properties());
		DatabaseTrigger trigger = (DatabaseTrigger)task.getTrigger();
		wizard.setValue("NAME", trigger.getTriggerName());
		wizard.setValue(DatabaseTriggerPropertyKey.KEY_CONNECTION_RESOURCE, trigger.getConnectionResource());
		wizard.setValue(DatabaseTriggerPropertyKey.KEY_WATCH_TABLE, trigger.getWatchTable());
		wizard.setValue(DatabaseTriggerPropertyKey.KEY_STATUS_COLUMN, trigger.getStatusColumn());
		wizard.setValue(DatabaseTriggerPropertyKey.KEY_WATCH_INSERT_EVENT, Boolean.toString(trigger.isInsertChecked()));
		wizard.setValue(DatabaseTriggerPropertyKey.KEY_WATCH_UPDATE_EVENT, Boolean.toString(trigger.isUpdateChecked()));
		wizard.setValue(DatabaseTriggerPropertyKey.KEY_WATCH_DELETE_EVENT, Boolean.toString(trigger.isDeleteChecked()));
		wizard.setValue(DatabaseTriggerPropertyKey.KEY_INTERVAL, Integer.toString(trigger.getWatchInterval()));
		wizard.setValue(DatabaseTriggerPropertyKey.KEY_END_OPTION, Integer.toString(trigger.getEndOption()));
		String[][] statusColumnValues = DatabaseTriggerWizardUtil.getStatusColumn(
				trigger.getWatchEventInitialValue(),
				trigger.getWatchEventInsertValue(),
				trigger.getWatchEventUpdateValue(),
				trigger.getWatchEventDeleteValue(),
				trigger.getWatchEventDeletedValue());
		wizard.setTableValues(DatabaseTriggerPropertyKey.KEY_STATUS_COLUMN_VALUES_TABLE, statusColumnValues);
		wizard.setTableValues("SCRIPT_INPUT_VALUE",
				toInputTableValues(trigger.getArgs(),
						task.getServiceName(), task.getScriptName()));
		wizard.setTableValues("SCRIPT_OUTPUT_VALUE",
				toOutputTableValues(trigger.getOutput(),
						task.getServiceName(), task.getScriptName()));
		wizard.setValue("USER", trigger.getUser());
		wizard.setValue("PASSWORD", trigger.getPassword());
		wizard.setValue(DatabaseTriggerPropertyKey.KEY_STORED_IN_MEMORY, Boolean.toString(trigger.isStoredInMemory()));
		return wizard.getConfigElementProvider().getProperties();
	}
	
	@Override
	public void taskStart(TaskEvent e) {
		Task task = e.getSourceTask();
		// Stamps the time of the last execution and sets the task status when a run starts.
		task.setLastExecuted(System.currentTimeMillis());
		task.setTaskStatus(3);
		log.info("Task started:" + task.toString());
	}
	
	@Override
	public void taskEnded(TaskEvent e) {
		Task task = e.getSourceTask();
		ScriptRunnerResult result = task.getResult();
		// This value is logged when the task has no result; otherwise the script runner's exit
		// status is logged.
		int status = -20001;
		if (result != null) {
			status = result.getExitStatus();
		}
		log.info("Task ended:(" + status + ") " + task.toString());
	}

	@Override
	public void init() throws Exception {
		// The license outcome is fixed here; startService reads it later through isAccept.
		this.isAccepted = checkLicense(DatabaseTriggerImpl.getModuleComponentName(), DatabaseTriggerImpl.getPermittedPackageType());
		
		InputStream inStream = null;
		Properties props = new Properties();
		try {
			// The properties file is optional. When it is absent, the IDManager defaults apply.
			// The stream is closed in finally even if load throws.
			inStream = this.getModuleContext().getClassLoader().getResourceAsStream("META-INF/database_trigger.properties");
			if (inStream != null) {
				props.load(inStream);
			}
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}
		String minimumID = props.getProperty("min.execution.id", String.valueOf(IDManager.DEFAULT_MINIMUM_ID));
		String maxIDNumber = props.getProperty("max.execution.number", String.valueOf(IDManager.MAXIMUM_ID_NUMBER));
		
		idManager.setMinimumID(Integer.parseInt(minimumID));
		// The maximum is the minimum plus the configured count. For example, min.execution.id 1000
		// and max.execution.number 500 give a maximum of 1500. A non-numeric value makes
		// Integer.parseInt throw, and init fails.
		idManager.setMaximunID(Integer.parseInt(minimumID) + Integer.parseInt(maxIDNumber));
	}

	@Override
	public void destroy() throws Exception {
		taskManager.cancelAll();
	}

	// validate license
	boolean checkLicense(String moduleComponentName, int[] permittedPackageType)
		throws Exception {
        LicenseManager licenseManager = (LicenseManager) this.getModuleContext().getProxy(LicenseManager.class);
    	// Returns true whenever this call returns; any exception it throws propagates out of init.
    	licenseManager.checkLicense(moduleComponentName, permittedPackageType);
		return true;
	}
	
	@Override
	public void startService() throws Exception {
		if (!isAccept()) {
			return;
		}
		
		initializeTasks();
	}
	
	private void initializeTasks() throws Exception {
		
		try {
			// Saved trigger files are loaded into taskManager first, and each loaded task is
			// scheduled afterwards. A load failure is logged and rethrown before any scheduling.
			loadTasksFromFileSystem();
		} catch (Exception e) {
			log.error("Faild load database trigger files.", e);
			throw e;
		}

		for (Task task : this.getAllTasksAsRoot()) {
			registerTimerTask(task);
		}
	}
	
	@Override
	public void reload() throws Exception {
		// The shared registry is emptied before the saved tasks are loaded and scheduled again.
		taskManager.clear();
        initializeTasks();
	}
	
	@Override
	public void stopService() throws Exception {
		// nothing todo
	}
	
	Task searchTask(String uri) {
		return null;
	}
	
	private void loadTasksFromFileSystem() throws Exception {
		// Parsing of each saved file is delegated to DatabaseTriggerLoadForFileSystemAction, and
		// the loaded tasks go into taskManager.
		LoadTriggerForFileSystem loadFS = new DatabaseTriggerLoadForFileSystemAction();
		DataSpiderTriggerManager triggerManager = this.getModuleContext().getProxy(DataSpiderTriggerManager.class);
		triggerManager.loadTasks(getModuleName(), CONF_DIR, loadFS, taskManager);
	}

	private void saveTaskForFileSystem(Task task) throws Exception {
		SaveTriggerForNodeAction saveFS = new DatabaseTriggerSaveForFileSystemAction();
		DataSpiderTriggerManager triggerManager = this.getModuleContext().getProxy(DataSpiderTriggerManager.class);
		triggerManager.saveTask(task, CONF_DIR, saveFS);
	}

	private void removeTaskForFileSystem(Task task) throws Exception {
	    FileManager fileManager = this.getModuleContext().getProxy(FileManager.class);
	    String fileName = task.getName();
	    // The path is CONF_DIR, the separator and the task name; this must match where saveTask
	    // wrote the file.
	    String filePath = CONF_DIR + DataSpiderSystem.SEPARATOR + fileName;
	    fileManager.rm(filePath);
	}
	
	private void replaceTaskForFileSystem(Task oldTask, Task newTask) throws Exception {
		// Remove then save. If the save fails, the old file is put back.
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
			// If this restoring save also throws, its exception propagates in place of e.
			saveTaskForFileSystem(oldTask);
			throw e;
		}
	}
	
	private void registerTimerTask(Task task) throws Exception {
		DatabaseTriggerTask triggerTask = null;
    	try {
    		triggerTask = new DatabaseTriggerTask(task, this, idManager);
		} catch (Exception e) {
			Res.log().error("Failed to create task. taskId=" + task.getTaskId(), e);
			throw e;
		}
	    // Each task gets its own non-daemon Timer. The watch interval is in seconds: an interval
	    // of 30 gives a first run after 30000 ms, then repeats every 30000 ms. Timer.schedule
	    // throws IllegalArgumentException on a non-positive period, so the interval must be at
	    // least 1. The timer is stored with the task in taskManager.
	    Timer timer = new Timer(false);
	    timer.schedule(triggerTask,
	    		((DatabaseTrigger)task.getTrigger()).getWatchInterval() * 1000,
	    		((DatabaseTrigger)task.getTrigger()).getWatchInterval() * 1000);
	    taskManager.addTask(triggerTask, timer);
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public int getMaximumID() {
		// Upper end of the execution ID range, set in init as minimum plus count.
		return idManager.getMaximumID();
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public int getMinimumID() {
		return idManager.getMinimumID();
	}
	
}
