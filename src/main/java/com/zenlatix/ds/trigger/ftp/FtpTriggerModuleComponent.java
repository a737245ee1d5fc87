/*
 * Manages FTP-upload triggers as tasks. Each task lives in an in-memory per-user task manager, is
 * saved as a file under the trigger configuration directory, and is bound to the FTP server as an
 * ftplet registered under its trigger name. init reads the module properties and runs the license
 * check. startService then gets the FTP manager, loads the saved tasks and registers an ftplet for
 * each, and stopService unregisters them. addTask and removeTask change the file first, so a
 * failed write stops the change before memory or the FTP server is touched.
 */
package com.zenlatix.ds.trigger.ftp;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.FtpManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderFtpManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TaskRunningException;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.common.trigger.TriggerVariable;
import com.zenlatix.ds.common.trigger.TriggerVariableGroup;
import com.zenlatix.ds.common.trigger.UserTaskManager;
import com.zenlatix.ds.trigger.common.AbstractTriggerModuleComponent;
import com.zenlatix.ds.trigger.ftp.wizard.FtpTriggerWizard;
import com.zenlatix.ds.trigger.ftptrigger.FtpTrigger;
import com.zenlatix.ds.trigger.ftptrigger.FtpTriggerOperation;
import com.zenlatix.ds.trigger.mgr.TriggerModuleMetaDataImpl;

import java.io.InputStream;
import java.util.Properties;

public class FtpTriggerModuleComponent extends AbstractTriggerModuleComponent implements FtpTriggerOperation {

	private static final String CONF_DIR_NAME = "ftp_trigger";
	/**
	 * Directory where task files are saved, loaded and removed; each file inside it is named
	 * owner@triggerName.
	 */
	private static final String CONF_DIR = "/etc" + DataSpiderSystem.SEPARATOR + CONF_DIR_NAME;
	private static final String ACL_FILE_NAME = "ftp_trigger_acl.xml";
	
	/**
	 * Holds the tasks of every user and is shared by all operations here; most lookups are scoped
	 * to the current session user.
	 */
	private final UserTaskManager taskManager = new UserTaskManager();
	/**
	 * Set by init from the license check. While false, startService returns at once and no ftplets
	 * are registered.
	 */
	private boolean accepted = false;
	
	/**
	 * Read from the trigger.ftp.conf.dir property in init, falling back to CONF_DIR. The file
	 * operations in this class use CONF_DIR itself.
	 */
	private String confDir;

	/**
	 * Stays null until startService runs with a license. addFtpTriggerFtplet and
	 * removeFtpTriggerFtplet dereference it, so they depend on that call having happened first.
	 */
	private DataSpiderFtpManager ftpManager = null;

	@Override
	public TriggerModuleMetaData getMetaData() throws Exception {
		TriggerModuleMetaDataImpl md = createBasicMetaData();

		// module info
		TriggerModuleInfo mi = md.getModuleInfo();
		mi.setLabel(Messages.getString("trigger.name"));
		mi.setShortLabel(Messages.getString("trigger.shortname"));
		mi.setShowScriptInputVariableMapping(true);
		mi.setShowEnvironmentVariable(true);
		mi.setDialogLauncherClassName("com.zenlatix.ds.studio.myapps.triggers.dialogs.ftp.FtpTriggerCreationDialogLauncher");

		// variables for canvas
		TriggerVariableGroup vg1 = new TriggerVariableGroup(Messages.getString("trigger.variable.groupname"));
		// The first argument is the label shown on the canvas; the second is the variable key the
		// ftplet's run can fill from the upload.
		vg1.addTriggerVariable(new TriggerVariable(Messages.getString("upload.filepath"), "trigger.uploadedFilePath"));
		vg1.addTriggerVariable(new TriggerVariable(Messages.getString("upload.filename"), "trigger.uploadedFileName"));
		vg1.addTriggerVariable(new TriggerVariable(Messages.getString("ftp.username"), "trigger.ftpUserName"));
		md.setInputVariables(new TriggerVariableGroup[] { vg1 });

		return md;
	}

	public String getConfDirName() throws Exception {
		return CONF_DIR_NAME;
	}

	public String getAclFileName() throws Exception {
		return ACL_FILE_NAME;
	}

	public Task getTask(String taskId) throws Exception {

		DSUser user = getSessionUser();
		return taskManager.getTask(user, taskId);
	}

	/**
	 * The file is saved before the task is registered in memory and with the FTP server. If the
	 * save fails, the exception is rethrown and neither of those later steps happens.
	 */
	public void addTask(Task newTask) throws Exception {

		try {
			saveTaskForFileSystem(newTask);
		} catch (Exception e) {
			getModuleContext().log().fwarn("Failed to save ftp trigger file.", e);
			throw e;
		}

		taskManager.addTask(newTask);
		
		addFtpTriggerFtplet(newTask);
	}

	/**
	 * Stamps the modification time and modifier on the new task. If no matching task is registered
	 * for the session user, nothing else happens. A running task is rejected. Otherwise the old
	 * task is fully removed (file, ftplet, memory) and the new one added. If that add fails, the
	 * old task is added back before the error is rethrown.
	 */
	public void updateTask(final Task newTask) throws Exception {

		DSUser user = getSessionUser();

		newTask.setModified(System.currentTimeMillis());
		newTask.setModifier(user.getName());

		Task registetedTask = taskManager.getRegisteredTask(user, newTask);
		if (registetedTask != null) {

			if (registetedTask.isRunning()) {
				throw new TaskRunningException("This task is running.");
			}
			
			removeTask(registetedTask);
			try {
				addTask(newTask);
			} catch (Exception e) {
				addTask(registetedTask);
				throw e;
			}
		}
	}

	/**
	 * Builds a wizard from the given properties and copies its values into the task's trigger,
	 * creating an FtpTrigger first when the task has none.
	 */
	public void configureTask(Task task, Properties props) throws Exception {

		Wizard wizard = createWizard(task.getTaskId(), props);

		FtpTrigger trigger = (FtpTrigger) task.getTrigger();
		if (trigger == null) {
			trigger = new FtpTrigger();
			task.setTrigger(trigger);
		}
		setTriggerParams(wizard, trigger);
	}

	private void setTriggerParams(Wizard wizard, FtpTrigger trigger) throws Exception {
		String triggerName = wizard.getValue("NAME");
		// The wizard holds the FTP user in display form; toUserValue converts it to the stored
		// form, and toProperties applies toUserDisplayName to reverse this.
		String ftpUser = FtpTrigger.toUserValue(wizard.getValue(FtpTriggerPropertyKeys.KEY_FTP_USER));

		String table[][] = wizard.getTableValues(FtpTriggerPropertyKeys.KEY_REMOTE_FILES);
		String[] files = new String[table.length];
		// Only the first column of each table row is kept. For example, a two-row table yields two
		// remote file paths in row order.
		for (int i = 0, len = table.length; i < len; i++) {
			files[i] = table[i][0];
		}

		String user = wizard.getValue("USER");
		String password = wizard.getValue("PASSWORD");
		String[][] iValues = wizard.getTableValues("SCRIPT_INPUT_VALUE");
		String[][] oValues = wizard.getTableValues("SCRIPT_OUTPUT_VALUE");

		trigger.setTriggerName(triggerName);
		trigger.setFtpUser(ftpUser);
		trigger.setRemoteFiles(files);
		trigger.setUser(user);
		trigger.setPassword(password);
		trigger.setArgs(toArgMap(iValues));
		trigger.setOutput(toArgMap(oValues));
	}

	/**
	 * The inverse of configureTask: it fills an empty wizard from the trigger and returns the
	 * resulting properties, rebuilding the remote files as a one-column table.
	 */
	public Properties toProperties(Task task) throws Exception {

		Wizard wizard = createWizard(task.getTaskId(), new Properties());

		FtpTrigger trigger = (FtpTrigger) task.getTrigger();

		wizard.setValue("NAME", trigger.getTriggerName());
		wizard.setValue(FtpTriggerPropertyKeys.KEY_FTP_USER, FtpTrigger.toUserDisplayName(trigger.getFtpUser()));

		String[] files = trigger.getRemoteFiles();
		String[][] table = new String[files.length][1];
		for (int i = 0, len = files.length; i < len; i++) {
			table[i][0] = files[i];
		}
		wizard.setTableValues(FtpTriggerPropertyKeys.KEY_REMOTE_FILES, table);

		wizard.setValue("USER", trigger.getUser());
		wizard.setValue("PASSWORD", trigger.getPassword());

		wizard.setTableValues("SCRIPT_INPUT_VALUE", toInputTableValues(trigger.getArgs(), task.getServiceName(), task.getScriptName()));
		wizard.setTableValues("SCRIPT_OUTPUT_VALUE", toOutputTableValues(trigger.getOutput(), task.getServiceName(), task.getScriptName()));

		return wizard.getConfigElementProvider().getProperties();
	}

	/**
	 * Returns null while the FTP server is running. Only when the server is stopped does it return
	 * a warning dialog saying so.
	 */
	public DialogResponse connectTest(Task task) throws Exception {
		FtpManager ftpManager = getModuleContext().getProxy(FtpManager.class);
		if (!ftpManager.isStopped()) return null;

		final DialogResponse res = new DialogResponse(2);
		res.setTitle(Messages.getString("connectTest.dialog.title.warn"));
		res.setMessage(Messages.getString("connectTest.dialog.message.server.stopped"));
		return res;
	}

	/**
	 * Does nothing if the session user has no matching task. A running task is rejected. Otherwise
	 * the file is deleted first, then the ftplet, then the in-memory entry. A failed file delete
	 * is logged and rethrown, leaving the ftplet and the entry in place.
	 */
	public void removeTask(Task task) throws Exception {

		DSUser user = getSessionUser();

		if (taskManager.contains(user, task)) {
			Task registeredTask = taskManager.getRegisteredTask(user, task);

			if (registeredTask.isRunning()) {
				throw new TaskRunningException("This task is running.");
			}

			try {
				removeTaskForFileSystem(registeredTask);
			} catch (Exception e) {
				getModuleContext().log().fwarn("Failed to remove ftp trigger file.", e);
				throw e;
			}

			removeFtpTriggerFtplet(registeredTask);

			// Removal uses the task passed in, not the registered copy; a false result means the
			// manager no longer found it.
			boolean judge = taskManager.removeTask(task);
			if (!judge) {
				throw new IllegalArgumentException("Task(" + task + ") is not found.");
			}
		}
	}

	/**
	 * Throws if the task is not registered for the session user. The old ftplet is unregistered
	 * before the swap, and the new ftplet is registered only after both the in-memory replacement
	 * and the file replacement have completed.
	 */
	public void setEnabled(Task newTask, boolean isEnabled) throws Exception {

		DSUser user = getSessionUser();

		if (!taskManager.contains(user, newTask)) {
			throw new IllegalArgumentException("Task(id=" + newTask.getTaskId() + ") is not found.");
		}

		Task oldTask = taskManager.getTask(user, newTask.getTaskId());

		removeFtpTriggerFtplet(oldTask);

		newTask.setEnabled(isEnabled);

		taskManager.replaceTask(oldTask, newTask);

		replaceTaskForFileSystem(oldTask, newTask);
		
		addFtpTriggerFtplet(newTask);
	}

	public Task[] getAllTasks() throws Exception {
		DSUser user = getSessionUser();
		return taskManager.getAllTasks(user);
	}

	public boolean isEnabled(Task task) throws Exception {

		DSUser user = getSessionUser();

		Task registeredTask = taskManager.getRegisteredTask(user, task);
		if (registeredTask != null) {
			return registeredTask.isEnabled();
		} else {
			throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found.");
		}
	}

	public void resetAllTasks() throws Exception {
		// do nothing
	}

	/**
	 * Returns the tasks of every user regardless of session; startService and stopService use it
	 * to register or unregister all ftplets.
	 */
	public Task[] getAllTasksAsRoot() throws Exception {
		return taskManager.getAllTasksAsRoot();
	}

	public Wizard createWizard(String taskId, Properties initialProps) throws Exception {
		return new FtpTriggerWizard(getModuleContext(), taskId, initialProps);
	}

	public boolean isAccept() {
		return this.accepted;
	}

	/**
	 * Must run before startService. A failure inside the license check propagates out of here, so
	 * accepted is never set to true.
	 */
	public void init() throws Exception {

		Properties props = loadProperties();
		this.confDir = props.getProperty("trigger.ftp.conf.dir", CONF_DIR);

		this.accepted = checkLicense(FtpTrigger.getModuleComponentName(), FtpTrigger.getPermittedPackageType());
	}

	public void destroy() throws Exception {
	}

	/**
	 * Each ftplet registration is attempted separately, so one failing task is logged with its id
	 * and trigger name without stopping the rest.
	 */
	public void startService() throws Exception {
		if (!isAccept()) {
			return;
		}

		this.ftpManager = getModuleContext().getProxy(DataSpiderFtpManager.class);

		FtpTriggerLoadForFileSystemAction loader = new FtpTriggerLoadForFileSystemAction();
		DataSpiderTriggerManager triggerManager = getModuleContext().getProxy(DataSpiderTriggerManager.class);
		// A load failure is logged and startup continues with whatever tasks were loaded.
		try {
			triggerManager.loadTasks(getModuleName(), CONF_DIR, loader, taskManager);
		} catch (Exception e) {
			getModuleContext().log().warn("Failed to load ftp trigger files.", e);
		}

		for (Task task : getAllTasksAsRoot()) {
			try {
				addFtpTriggerFtplet(task);
			} catch (Exception e) {
				StringBuilder sb = new StringBuilder();
				sb.append("Failed to start ftp trigger. ").append("TaskId=[").append(task.getTaskId()).append("] ").append("TriggerName=[").append(task.getTrigger().getTriggerName()).append("]");
				getModuleContext().log().warn(sb.toString(), e);
			}
		}
	}

	public void stopService() throws Exception {

		// Mirrors startService: every task's ftplet is removed in turn, and failures are logged
		// per task rather than rethrown.
		for (Task task : getAllTasksAsRoot()) {
			try {
				removeFtpTriggerFtplet(task);
			} catch (Exception e) {
				StringBuilder sb = new StringBuilder();
				sb.append("Failed to stop ftp trigger. ").append("TaskId=[").append(task.getTaskId()).append("] ").append("TriggerName=[").append(task.getTrigger().getTriggerName()).append("]");
				getModuleContext().log().warn(sb.toString(), e);
			}
		}
	}

	/**
	 * Returns true whenever licenseManager.checkLicense returns normally; any rejection reaches
	 * the caller as that call's exception.
	 */
	private boolean checkLicense(String triggerId, int[] permittedType) throws Exception {

		LicenseManager licenseManager = (LicenseManager) getModuleContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(triggerId, permittedType);

		return true;
	}

	private void saveTaskForFileSystem(Task task) throws Exception {

		SaveTriggerForNodeAction saveAction = new FtpTriggerSaveForFileSystemAction();
		DataSpiderTriggerManager triggerManager = getModuleContext().getProxy(DataSpiderTriggerManager.class);
		triggerManager.saveTask(task, CONF_DIR, saveAction);
	}

	private void removeTaskForFileSystem(Task task) throws Exception {

		FileManager fm = getModuleContext().getProxy(FileManager.class);

		// The file name is owner@triggerName; for owner u1 and trigger t1 it is u1@t1 inside
		// CONF_DIR, where the files are saved and loaded.
		final String fileName = new StringBuilder(task.getOwner()).append("@").append(task.getTrigger().getTriggerName()).toString();
		final String filePath = new StringBuilder(CONF_DIR).append(DataSpiderSystem.SEPARATOR).append(fileName).toString();
		fm.rm(filePath);
	}

	/**
	 * Deletes the old file and then saves the new one. If the save fails, the old file is restored
	 * and the original error is rethrown.
	 */
	private void replaceTaskForFileSystem(Task oldTask, Task newTask) throws Exception {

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
			saveTaskForFileSystem(oldTask);
			throw e;
		}
	}

	/**
	 * The ftplet is registered under the trigger name, and removeFtpTriggerFtplet uses that same
	 * name as the key to unregister it.
	 */
	private void addFtpTriggerFtplet(Task task) {

		String triggerName = task.getTrigger().getTriggerName();
		FtpTriggerFtplet ftplet = new FtpTriggerFtplet(this, task);
		ftpManager.addFtplet(triggerName, ftplet);
	}

	private void removeFtpTriggerFtplet(Task task) {

		String triggerName = task.getTrigger().getTriggerName();
		ftpManager.removeFtplet(triggerName);
	}

	/**
	 * Returns an empty Properties when the resource is absent. Any read error is logged, and
	 * whatever was loaded so far is returned instead of failing init.
	 */
	private Properties loadProperties() {

		Properties props = new Properties();
		InputStream in = null;
		try {
			try {
				in = getModuleContext().getClassLoader().getResourceAsStream("META-INF/ftp_trigger.properties");
				if (in != null) {
					props.load(in);
				}
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (Exception e) {
			getModuleContext().log().warn("Failed to load ftp Trigger propeties file:", e);
		}

		return props;
	}

}
