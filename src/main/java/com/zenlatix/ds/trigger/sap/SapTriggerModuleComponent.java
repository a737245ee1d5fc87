/*
 * Manages SAP event triggers. Each task links one integration component and event pair to a
 * script, is saved as a file under the module's configuration directory, and is backed by a
 * SapTriggerTask that subscribes to the event while enabled. init loads the properties and checks
 * the license. startService loads saved tasks only if that check passed, and stopService destroys
 * every task instance. Task changes go in the order file, then instance registration, then
 * subscription status, and addTask undoes earlier steps when a later one fails. A static per-user
 * task manager holds the tasks, and the mutating methods are synchronized on this component.
 */
package com.zenlatix.ds.trigger.sap;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.VersionManager;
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
import com.zenlatix.ds.common.trigger.TriggerVariable;
import com.zenlatix.ds.common.trigger.TriggerVariableGroup;
import com.zenlatix.ds.common.version.ComponentInfo;
import com.zenlatix.ds.common.version.ComponentInfoMap;
import com.zenlatix.ds.common.version.JarInfo;
import com.zenlatix.ds.trigger.common.AbstractTriggerModuleComponent;
import com.zenlatix.ds.trigger.mgr.TriggerModuleMetaDataImpl;
import com.zenlatix.ds.trigger.sap.common.SapTrigger;
import com.zenlatix.ds.trigger.sap.common.SapTriggerImpl;
import com.zenlatix.ds.trigger.sap.common.SapTriggerOperation;
import com.zenlatix.ds.trigger.sap.wizard.SapTriggerWizard;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;
import com.librados.eics.component.IntegrationComponent;
import com.librados.eics.component.IntegrationComponentMgr;
import com.librados.eics.component.IntegrationComponentMgrFactory;
import com.librados.eics.descriptor.BusinessMethodDesc;
import com.librados.eics.descriptor.IntegrationComponentDesc;
import com.librados.eics.util.EICSConfig;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

/**
 * As the SapTriggerOperation, it looks up integration components and their event methods through
 * the EICS component manager. As the TaskEventListener, it updates a task's timestamps and status
 * when a run starts and ends.
 */
public class SapTriggerModuleComponent extends AbstractTriggerModuleComponent implements SapTriggerOperation, TaskEventListener
{
	public static final String MODULE_NAME = Messages.getString("trigger.name"); //$NON-NLS-1$

	// Directory name to save an instance of task
	private static final String CONF_DIR_NAME = "sap_trigger"; //$NON-NLS-1$
	/**
	 * Saving, loading and file removal all work under this path, which is "/etc" joined by the
	 * platform SEPARATOR to "sap_trigger".
	 */
	private static final String CONF_DIR = "/etc" + DataSpiderSystem.SEPARATOR + CONF_DIR_NAME; //$NON-NLS-1$

	// ACL file name for this trigger
	private static final String ACL_FILE_NAME = "sap_trigger_acl.xml";

	// Task manager to manage multi-user task
	private static final SapTriggerUserTaskManager taskManager = new SapTriggerUserTaskManager();

	// Logger
	private LogAPI	log		 = Res.log();

	// Flag to indicate the trigger passed the license check
	private boolean	isAccepted		 = false;

	// SAP trigger properties
	private SapTriggerProperties	triggerProperties;

	// JMS Properties
	private Properties				jmsProperties;

	/**
	 * Starts from the framework's basic metadata and turns on script input and output mapping and
	 * environment variables. It also names the studio dialog launcher and declares one input
	 * variable bound to trigger.standardInput and one output variable bound to
	 * trigger.standardOutput.
	 */
	@Override
	public TriggerModuleMetaData getMetaData() throws Exception
	{
		TriggerModuleMetaDataImpl metaData = createBasicMetaData();
		TriggerModuleInfo info = metaData.getModuleInfo();
		info.setLabel(MODULE_NAME);
		info.setShortLabel(Messages.getString("trigger.shortname")); //$NON-NLS-1$
		info.setShowScriptInputVariableMapping(true);
		info.setShowScriptOutputVariableMapping(true);
		info.setShowEnvironmentVariable(true);
		info.setDialogLauncherClassName("com.zenlatix.ds.studio.myapps.triggers.dialogs.sap.SapTriggerCreationDialogLauncher");

		TriggerVariableGroup inputGroup = new TriggerVariableGroup(Messages.getString("triggervariable.inputgroup.name"));
		inputGroup.addTriggerVariable(new TriggerVariable(Messages.getString("triggervariable.xmlinput"), "trigger.standardInput"));
		metaData.setInputVariables(new TriggerVariableGroup[] { inputGroup });

		TriggerVariableGroup outputGroup = new TriggerVariableGroup(Messages.getString("triggervariable.outputgroup.name"));
		outputGroup.addTriggerVariable(new TriggerVariable(Messages.getString("triggervariable.xmloutput"), "trigger.standardOutput"));
		metaData.setOutputVariables(new TriggerVariableGroup[] { outputGroup });

		return metaData;
	}

	public Wizard createWizard(String taskId, Properties props) throws Exception
	{
		// A new wizard is built on every call. taskId may be null, and toProperties passes null
		// when it only needs an empty wizard.
		return new SapTriggerWizard(this, getModuleContext(), taskId, props);
	}

	@Override
	public String getConfDirName() throws Exception
	{
		return CONF_DIR_NAME;
	}

	@Override
	public String getAclFileName() throws Exception
	{
		return ACL_FILE_NAME;
	}

	/**
	 * The duplicate check scans every user's tasks through searchTask, so an integration component
	 * and event pair can be held by only one task system-wide. A failure in a later step undoes
	 * the earlier ones in reverse order, and the exception is then logged and rethrown.
	 */
	public synchronized void addTask(Task task) throws Exception
	{
		Trigger trigger = task.getTrigger();

		if (!(trigger instanceof SapTrigger))
		{
			throw new IllegalArgumentException("The trigger is not SapTrigger" + trigger);
		}

		// Search duplicated task
		String icName = ((SapTrigger)trigger).getIntegrationComponentName();
		String evtName = ((SapTrigger)trigger).getEventName();
		// searchTask asserts that both names are neither null nor blank, so a trigger missing
		// either one fails here before anything is written.
		Task duplicateTask = searchTask(icName, evtName);
		if (duplicateTask != null)
		{
			throw new IllegalStateException(Messages.getString("trigger.exists"));
		}

		// Save SAP trigger file
		try
		{
			saveTaskToFileSystem(task);

			// Instantiate task objects
			try
			{
				registerTaskAsSapTriggerTask(task);

				// Set enable/disable status
				try
				{
					// When this throws, setStatusOfSapTriggerTask has already cleared the task's
					// enabled flag. The instance is then destroyed and dropped from the manager,
					// and the outer catch deletes the file.
					setStatusOfSapTriggerTask(task);
				}
				catch (Exception e)
				{
					// Remove task if enabling|disabling is failed
					deregisterSapTriggerTask(task);
					taskManager.removeTask(task);
					throw e;
				}
			}
			catch (Exception e)
			{
				// Remove file if failed to register task
				removeTaskFromFileSystem(task);
				// If the removal above succeeded, a failed registration leaves no file behind for
				// this task.
				throw e;
			}
		}
		catch (Exception e)
		{
			log.error("Failed save SAP trigger file.", e);
			throw e;
		}
	}

	/**
	 * The wrapper is handed to the task manager only after its init succeeds, so a failing
	 * constructor or init leaves the manager unchanged.
	 */
	private synchronized void registerTaskAsSapTriggerTask(Task task) throws Exception
	{
		SapTriggerTask triggerTask;
		try
		{
			triggerTask = new SapTriggerTask(this, task);
			triggerTask.init();
		}
		catch (Exception e)
		{
			Res.log().error("Failed to create task. taskId=" + task.getTaskId(), e);
			throw e;
		}

		taskManager.addTask(triggerTask);
	}

	@Override
	public synchronized void removeTask(Task task) throws Exception
	{
		// Only the session user's tasks are searched. A running task is refused, and the file is
		// deleted before the instance is destroyed, so a failed file removal leaves the task fully
		// registered.
		DSUser user = getSessionUser();
		if (taskManager.contains(user, task))
		{
			Task registeredTask = taskManager.getRegisteredTask(user, task);
			if (registeredTask.isRunning())
			{
				throw new TaskRunningException("This task is running.");
			}

			// Remove SAP trigger file
			try
			{
				// The file name comes from the registered copy's owner and trigger name, not from
				// the argument's.
				removeTaskFromFileSystem(registeredTask);
			}
			catch (Exception e)
			{
				log.error("Failed removed SAP trigger. ", e);
				throw e;
			}

			// Safe remove
			deregisterSapTriggerTask(task);
			taskManager.removeTask(task);
		}
		else
		{
			throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found.");
		}
	}

	private synchronized void deregisterSapTriggerTask(Task task) throws Exception
	{
		SapTriggerTask triggerTask = taskManager.getSapTriggerTask(task);
		if (triggerTask != null)
		{
			triggerTask.destroy();
		}
	}

	/**
	 * Stamps the modification time and the session user's name on newTask, then replaces the
	 * registered task by removing it and adding newTask. If addTask fails at that point, newTask
	 * is saved and registered again with enabled set to false, and the status step is skipped. The
	 * task therefore stays on disk and in the manager but does not subscribe, and the original
	 * exception is rethrown.
	 */
	@Override
	public synchronized void updateTask(Task newTask) throws Exception
	{
		Assert.notNull(newTask, "newTask");

		DSUser user = getSessionUser();
		newTask.setModified(System.currentTimeMillis());
		newTask.setModifier(user.getName());

		Task registeredTask = taskManager.getRegisteredTask(user, newTask);
		if (registeredTask != null)
		{
			if (registeredTask.isRunning())
			{
				throw new TaskRunningException("This task is running.");
			}

			// A pair that another task has already is refused before the old task is removed.
			SapTrigger trigger = (SapTrigger)newTask.getTrigger();
			Task duplicateTask = searchTask(trigger.getIntegrationComponentName(), trigger.getEventName());
			// Example: updating task T1 with its pair unchanged finds T1 itself, the ids match,
			// and the update goes ahead. If task T2 already holds the new pair, the update is
			// refused.
			if (duplicateTask != null && !duplicateTask.getTaskId().equals(registeredTask.getTaskId()))
			{
				throw new IllegalStateException(Messages.getString("trigger.exists"));
			}

			removeTask(registeredTask);

			try
			{
				addTask(newTask);
			}
			catch(Exception e)
			{
				newTask.setEnabled(false);
				saveTaskToFileSystem(newTask);
				registerTaskAsSapTriggerTask(newTask);

				throw e;
			}
		}
		else
		{
			throw new IllegalArgumentException("Task(id=" + newTask.getTaskId() + ") is not found.");
		}
	}

	/**
	 * The new flag is written to disk before the registered task is touched, so a failed write
	 * leaves the in-memory task unchanged. After that, the registered copy takes the flag and the
	 * subscription is started or stopped.
	 */
	@Override
	public synchronized void setEnabled(Task newTask, boolean enabled) throws Exception
	{
		DSUser user = getSessionUser();
		if (taskManager.contains(user, newTask))
		{
			Task registeredTask = taskManager.getTask(user, newTask.getTaskId());
			newTask.setEnabled(enabled);

			//Replace SAP trigger file
			try
			{
				replaceTaskOnFileSystem(registeredTask, newTask);
			}
			catch (Exception e)
			{
				log.error("Failed replace sap trigger.", e);
				throw e;
			}

			registeredTask.setEnabled(enabled);
			// If starting or stopping throws, the in-memory flag is cleared, but the file keeps
			// the value written above.
			setStatusOfSapTriggerTask(registeredTask);
		}
		else
		{
			throw new IllegalArgumentException("Task(id=" + newTask.getTaskId() + ") is not found.");
		}
	}

	/**
	 * Starts the subscription when the task is enabled and stops it otherwise. The SapTriggerTask
	 * is fetched from the manager and used directly, so the task must already have gone through
	 * registerTaskAsSapTriggerTask.
	 */
	private synchronized void setStatusOfSapTriggerTask(Task task) throws Exception
	{
		SapTriggerTask sapTriggerTask = taskManager.getSapTriggerTask(task);
		boolean isEnable = task.isEnabled();
		try
		{
			if (isEnable)
			{
				sapTriggerTask.startSubscribe();
			}
			else
			{
				sapTriggerTask.stopSubscribe();
			}
		}
		catch (Exception e)
		{
			//changed task should be disabled status.
			task.setEnabled(false);
			throw e;
		}
	}

	@Override
	public synchronized boolean isEnabled(Task task) throws Exception
	{
		DSUser user = getSessionUser();
		Task registeredTask = taskManager.getRegisteredTask(user, task);
		if (registeredTask != null)
		{
			return registeredTask.isEnabled();
		}
		else
		{
			throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found.");
		}
	}

	/**
	 * Lookup is limited to the session user's tasks. getAllTasksAsRoot below ignores the session
	 * and returns every user's tasks.
	 */
	@Override
	public synchronized Task getTask(String taskId) throws Exception
	{
		DSUser user = getSessionUser();
		return taskManager.getTask(user, taskId);
	}

	@Override
	public synchronized Task[] getAllTasks() throws Exception
	{
		DSUser user = getSessionUser();
		return taskManager.getAllTasks(user);
	}

	/**
	 * searchTask, stopService and the startup load all rely on this view of every user's tasks.
	 */
	@Override
	public synchronized Task[] getAllTasksAsRoot() throws Exception
	{
		return taskManager.getAllTasksAsRoot();
	}

	@Override
	public synchronized void resetAllTasks() throws Exception
	{
		// Do nothing.
	}

	@Override
	public Task[] loadLegacyTask() throws Exception
	{
		return null;
	}

	/**
	 * This is true only once init has returned from the license check without throwing.
	 */
	@Override
	public boolean isAccept()
	{
		return isAccepted;
	}

	/**
	 * Reads the wizard's values for the given properties and copies them onto the task's
	 * SapTrigger, or creates a SapTriggerImpl when the task has no trigger yet. The input and
	 * output mapping tables become argument maps through toArgMap.
	 */
	@Override
	public void configureTask(Task task, Properties props) throws Exception
	{
		Wizard wizard = createWizard(task==null ? null : task.getTaskId(), props);

		String triggerName = wizard.getValue("NAME");
		String user = wizard.getValue("USER");
		String password = wizard.getValue("PASSWORD");
		String[][] inputValues = wizard.getTableValues("SCRIPT_INPUT_VALUE");
		String[][] outputValues = wizard.getTableValues("SCRIPT_OUTPUT_VALUE");
		String integrationComponent = wizard.getValue(SapTriggerPropertyKeys.INTEGRATION_COMPONENT);
		String event = wizard.getValue(SapTriggerPropertyKeys.EVENT);

		SapTrigger trigger = (SapTrigger)task.getTrigger();
		if (trigger == null)
		{
			task.setTrigger(new SapTriggerImpl(triggerName, user, password, toArgMap(inputValues), toArgMap(outputValues), integrationComponent, event));
		}
		else
		{
			trigger.setTriggerName(triggerName);
			trigger.setUser(user);
			trigger.setPassword(password);
			trigger.setArgs(toArgMap(inputValues));
			trigger.setOutput(toArgMap(outputValues));
			trigger.setIntegrationComponentName(integrationComponent);
			trigger.setEventName(event);
		}
	}

	/**
	 * Does the reverse of configureTask. It fills a fresh wizard with the trigger's fields and
	 * mapping tables, resolved against the task's service and script names, and returns the
	 * wizard's property view.
	 */
	@Override
	public Properties toProperties(Task task) throws Exception
	{
		Wizard wizard = createWizard(null, new Properties());
		SapTrigger trigger = (SapTrigger)task.getTrigger();

		wizard.setValue("NAME", trigger.getTriggerName());
		wizard.setValue("USER", trigger.getUser());
		wizard.setValue("PASSWORD", trigger.getPassword());
		wizard.setTableValues("SCRIPT_INPUT_VALUE", toInputTableValues(trigger.getArgs(), task.getServiceName(), task.getScriptName()));
		wizard.setTableValues("SCRIPT_OUTPUT_VALUE", toOutputTableValues(trigger.getOutput(), task.getServiceName(), task.getScriptName()));

		wizard.setValue(SapTriggerPropertyKeys.INTEGRATION_COMPONENT, trigger.getIntegrationComponentName());
		wizard.setValue(SapTriggerPropertyKeys.EVENT, trigger.getEventName());

		return wizard.getConfigElementProvider().getProperties();
	}

	/**
	 * Returns the descriptor names in the manager's list order. A null list gives an empty array.
	 */
	@Override
	public String[] getIntegrationComponents() throws Exception
	{
		// Get Integration Component list
		IntegrationComponentMgr mgr = IntegrationComponentMgrFactory.getInstance();
		ArrayList list = mgr.getIntegrationComponents();
		String[] names = ((list != null) ? new String[list.size()] : new String[0]);

		for (int i = 0; i < names.length; i++)
		{
			IntegrationComponentDesc desc = (IntegrationComponentDesc) list.get(i);
			String name = desc.getName();

			names[i] = name;
		}

		return names;
	}

	/**
	 * Only business methods flagged as events are kept. A component with three methods, one of
	 * them an event, yields a one-element array. release runs in finally on every path, with ic
	 * still null if the lookup threw.
	 */
	@Override
	public String[] getBusinessMethods(String integrationComponentName) throws Exception
	{
		IntegrationComponentMgr mgr = IntegrationComponentMgrFactory.getInstance();
		IntegrationComponent ic = null;
		try
		{
			// Get Business Method list, keeping only events
			ic = mgr.getIntegrationComponent(integrationComponentName);
			ArrayList list = ic.getBusinessMethods();
			List<String> events = new ArrayList();

			int size = (list != null) ? list.size() : 0;
			for (int i = 0; i < size; i++)
			{
				BusinessMethodDesc desc = (BusinessMethodDesc) list.get(i);
				boolean isEvent = desc.isEvent();
				if (isEvent)
				{
					events.add(desc.getName());
				}
			}

			return events.toArray(new String[0]);
		}
		finally
		{
			mgr.releaseIntegrationComponent(ic);
		}
	}


	/**
	 * This stays null until init reaches its last line.
	 */
	@Override
	public Properties getJmsProperties() throws Exception
	{
		return this.jmsProperties;
	}

	/**
	 * init must have run, since triggerProperties is assigned only there.
	 */
	@Override
	public Properties getTriggerProperties() throws Exception
	{
		return this.triggerProperties.getProperties();
	}

	/**
	 * Records the start time as the last execution time and sets task status 3 before logging.
	 */
	@Override
	public void taskStart(TaskEvent e)
	{
		Task startTask = e.getSourceTask();
		startTask.setLastExecuted(System.currentTimeMillis());
		startTask.setTaskStatus(3);

		log.info("Task started:" + startTask);
	}

	/**
	 * The exit status is only logged, and -20001 stands in when the task has no result. Status 1
	 * is set only for enabled tasks, so a task disabled during its run keeps the status set in
	 * taskStart.
	 */
	@Override
	public void taskEnded(TaskEvent e)
	{
		Task task = e.getSourceTask();
		ScriptRunnerResult result = task.getResult();
		int status = -20001;
		if (result != null)
		{
			status = result.getExitStatus();
		}

		if (task.isEnabled())
		{
			task.setTaskStatus(1);
		}

		log.info("Task ended:(" + status + ") " + task.toString());
	}

	/**
	 * The bundled properties file is read through the module's class loader; if it is missing, the
	 * properties stay empty. If the license check throws, isAccepted stays false and the JMS
	 * properties are never read, and startService then skips loading tasks.
	 */
	@Override
	public void init() throws Exception
	{
		Properties props = new Properties();
		InputStream inStream = null;
		try
		{
			inStream = getModuleContext().getClassLoader().getResourceAsStream("META-INF/sap_trigger.properties");
			if (inStream != null)
			{
				props.load(inStream);
			}
		}
		finally
		{
			if (inStream != null)
			{
				inStream.close();
			}
		}

		triggerProperties = SapTriggerProperties.getInstance(props);
		// License check
		checkLicense(SapTriggerImpl.getModuleComponentName(), SapTriggerImpl.getPermittedPackageType());

		isAccepted = true;
		jmsProperties = EICSConfig.getJmsProperties();
	}

	@Override
	public void destroy() throws Exception
	{
		//Do nothing
	}

	/**
	 * Without an accepted license, the service starts with no tasks loaded.
	 */
	@Override
	public void startService() throws Exception
	{
		try
		{
			if(isAccept()){
				loadTasksFromFileSystem();
			}
		}
		catch (Exception e)
		{
			log.error("Failed load sap trigger files.", e);
			throw e;
		}
	}

	/**
	 * Destroys every user's SapTriggerTask and empties the shared manager. The files stay on disk,
	 * so a later startService loads them again.
	 */
	@Override
	public void stopService() throws Exception
	{
		for (Task task : getAllTasksAsRoot())
		{
			deregisterSapTriggerTask(task);
			taskManager.removeTask(task);
		}
	}

	/**
	 * Delegates to the kernel LicenseManager proxy, and init treats any exception from it as a
	 * refused license.
	 */
	void checkLicense(String moduleComponentName, int[] permittedPackageType) throws Exception
	{
		LicenseManager licenseManager = (LicenseManager)getModuleContext().getProxy(LicenseManager.class);
		licenseManager.checkLicense(moduleComponentName, permittedPackageType);
	}

	/**
	 * Returns true when an installed component's jar reports an implementation title equal to the
	 * given name. Components without jar info or a title are skipped. An empty component map, a
	 * lookup error (which is logged) or no match all give false.
	 */
	boolean checkRelativeAdapter(String relativeAdapterName)
	{
		try
		{
			VersionManager versionManager = getModuleContext().getProxy(VersionManager.class);
			ComponentInfoMap componentInfoMap = versionManager.loadComponentInfo();
			Collection<ComponentInfo> collection = componentInfoMap.values();
			if (collection == null || collection.size() == 0)
			{
				return false;
			}

			ComponentInfo[] componentInfos = collection.toArray(new ComponentInfo[0]);
			for (ComponentInfo componentInfo : componentInfos)
			{
				JarInfo jarInfo = componentInfo.getJarInfo();
				if (jarInfo != null && jarInfo.getImplTitle() != null)
				{
					if (jarInfo.getImplTitle().equals(relativeAdapterName))
					{
						return true;
					}
				}
			}
		}
		catch (Exception e)
		{
			log.error("Failed check the Relative Adapter of SAP Trigger.", e);

			return false;
		}

		return false;
	}

	/**
	 * The kernel trigger manager reads the files under CONF_DIR with the SAP loader and fills
	 * taskManager. Each loaded task is then registered and started or stopped, and a task that
	 * fails is logged and skipped so that the rest still start.
	 */
	private void loadTasksFromFileSystem() throws Exception
	{
		LoadTriggerForFileSystem loader = new SapTriggerLoadForFileSystemAction();
		DataSpiderTriggerManager triggerManager = getModuleContext().getProxy(DataSpiderTriggerManager.class);

		// Create instance for loaded tasks
		triggerManager.loadTasks(getModuleName(), CONF_DIR, loader, taskManager);
		for (Task task : getAllTasksAsRoot())
		{
			try
			{
				registerTaskAsSapTriggerTask(task);
				setStatusOfSapTriggerTask(task);
			}
			catch (Exception e)
			{
				log.error("Failed to start task. taskId=" + task.getTaskId(), e);
			}
		}
	}

	/**
	 * Writes through the kernel trigger manager with the SAP-specific save action into CONF_DIR.
	 */
	private void saveTaskToFileSystem(Task task) throws Exception
	{
		SaveTriggerForNodeAction saver = new SapTriggerSaveForFileSystemAction();
		DataSpiderTriggerManager triggerManager = getModuleContext().getProxy(DataSpiderTriggerManager.class);
		triggerManager.saveTask(task, CONF_DIR, saver);
	}


	/**
	 * The path is CONF_DIR, SEPARATOR, then owner, "@" and trigger name. An owner u1 with trigger
	 * t1 gives a file named u1@t1, so two tasks of one owner with the same trigger name share one
	 * file.
	 */
	private void removeTaskFromFileSystem(Task task) throws Exception
	{
		FileManager fileManager = getModuleContext().getProxy(FileManager.class);
		String fileName = task.getOwner() + "@" + task.getTrigger().getTriggerName();
		String filePath = CONF_DIR + DataSpiderSystem.SEPARATOR + fileName;
		fileManager.rm(filePath);
	}

	/**
	 * The old file is removed before the save; if the save fails, the old task is saved back.
	 */
	private void replaceTaskOnFileSystem(Task oldTask, Task newTask) throws Exception
	{
		removeTaskFromFileSystem(oldTask);
		try
		{
			saveTaskToFileSystem(newTask);
		}
		catch (Exception e)
		{
			// A save that failed while writing leaves a partial file in the old one's place.
			try
			{
				removeTaskFromFileSystem(oldTask);
			}
			catch (Exception ignore)
			{
			}
			// This restores the old file. If this save also throws, its exception propagates in
			// place of the original one.
			saveTaskToFileSystem(oldTask);
			throw e;
		}
	}

	/**
	 * Scans every user's tasks for the first whose trigger has the same integration component and
	 * event name, compared case-sensitively. The cast assumes every task holds a SapTrigger, which
	 * addTask enforces. If the task list cannot be read, null is returned, and callers treat that
	 * as no duplicate.
	 */
	Task searchTask(String icName, String evtName)
	{
		Assert.notNullNorBlank(icName, "IntegrationComponent Name");
		Assert.notNullNorBlank(evtName, "Event Name");

		Task[] allTasks = null;
		try
		{
			allTasks = getAllTasksAsRoot();
		}
		catch (Exception e)
		{
			return null;
		}

		for (int i = 0, length = allTasks.length; i < length; i++)
		{
			Task aTask = allTasks[i];
			SapTrigger trigger = (SapTrigger)aTask.getTrigger();
			String icn = trigger.getIntegrationComponentName();
			String evn = trigger.getEventName();
			if (icName.equals(icn) && evtName.equals(evn))
			{
				return aTask;
			}
		}

		return null;
	}
}
