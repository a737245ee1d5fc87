package com.zenlatix.ds.trigger.webservices;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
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
import com.zenlatix.ds.common.trigger.UserTaskManager;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.trigger.common.AbstractTriggerModuleComponent;
import com.zenlatix.ds.trigger.mgr.TriggerModuleMetaDataImpl;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTrigger;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTriggerImpl;
import com.zenlatix.ds.trigger.webservices.common.WebServicesTriggerOperation;
import com.zenlatix.ds.trigger.webservices.wizard.WebServicesTriggerWizard;
import com.zenlatix.ds.trigger.webservices.wizard.WebServicesTriggerWizardUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class WebServicesTriggerModuleComponent extends
		AbstractTriggerModuleComponent implements WebServicesTriggerOperation,
		TaskEventListener {

	private static final String CONF_DIR_NAME = "ws_trigger";
	/**
	 * With a SEPARATOR of "/" this is "/etc/ws_trigger"; every task file is read from or written
	 * to this one directory.
	 */
	private static final String CONF_DIR = "/etc" + DataSpiderSystem.SEPARATOR + CONF_DIR_NAME;
	private static final String ACL_FILE_NAME = "ws_trigger_acl.xml";
	/**
	 * Static, so every instance of this component shares one task registry; the static methods of
	 * the file manager and servlet lookups all go through it.
	 */
	private static final UserTaskManager taskManager = new UserTaskManager();

	private static final String WEB_SERVICES_URL_PATTERN = "/webServices/*";

	/**
	 * Set only by init; startService reads it to decide whether saved tasks are loaded at all.
	 */
	private boolean isAccepted = false;

	private LogAPI log = Res.log();

	/**
	 * Null until init runs; stopService checks for null, so stopping before init does nothing.
	 */
	private WebServicesServlet webServices;

	/**
	 * The input group declares trigger.soapRequest and the output group declares
	 * trigger.soapResponse; checkRequiredArgument later demands these exact names, as ${...}
	 * references, for ENVELOPE triggers.
	 */
	public TriggerModuleMetaData getMetaData() throws Exception {
		TriggerModuleMetaDataImpl metaData = createBasicMetaData();
		TriggerModuleInfo info = metaData.getModuleInfo();
		info.setLabel(Messages.getString("trigger.name"));
		info.setShortLabel(Messages.getString("trigger.shortname"));
		info.setShowScriptInputVariableMapping(true);
		info.setShowScriptOutputVariableMapping(true);
		info.setShowEnvironmentVariable(false);
		info.setDialogLauncherClassName("com.zenlatix.ds.studio.myapps.triggers.dialogs.ws.WebServicesTriggerCreationDialogLauncher");

		TriggerVariableGroup inputGroup = new TriggerVariableGroup(Messages
				.getString("triggervariable.inputgroup.name"));
		inputGroup.addTriggerVariable(new TriggerVariable(Messages
				.getString("triggervariable.soapRequest"),
				"trigger.soapRequest"));

		TriggerVariableGroup outputGroup = new TriggerVariableGroup(Messages
				.getString("triggervariable.outputgroup.name"));
		outputGroup.addTriggerVariable(new TriggerVariable(Messages
				.getString("triggervariable.soapResponse"),
				"trigger.soapResponse"));

		metaData.setInputVariables(new TriggerVariableGroup[] { inputGroup });
		metaData.setOutputVariables(new TriggerVariableGroup[] { outputGroup });

		return metaData;
	}

	public Wizard createWizard(String taskId, Properties props) throws Exception {
		return new WebServicesTriggerWizard(this, getModuleContext(), taskId,
				props);
	}

	public String getConfDirName() throws Exception {
		return WebServicesTriggerModuleComponent.CONF_DIR_NAME;
	}

	public String getAclFileName() throws Exception {
		return WebServicesTriggerModuleComponent.ACL_FILE_NAME;
	}

	public boolean isAccept() {
		return this.isAccepted;
	}

	@Override
	public Properties getTriggerProperties() {
		// A missing resource leaves this empty, and an IOException is caught, so callers get
		// whatever was read before the failure instead of an exception.
		Properties props = new Properties();
		try {
			InputStream in = null;
			try {
				in = getModuleContext()
						.getClassLoader()
						.getResourceAsStream(
								"META-INF/webservices_trigger.properties");
				if (in != null) {
					props.load(in);
				}
			} finally {
				if (in != null)
					in.close();
			}
		} catch (IOException ex) {
		}
		// The clone is a separate Properties object, so changes by the caller do not touch props.
		return (Properties) props.clone();
	}

	public synchronized Task getTask(String taskId) throws Exception {
		DSUser user = getSessionUser();
		// Lookup is scoped to the session user, so another user's task with the same id is not
		// found.
		return taskManager.getTask(user, taskId);
	}

	public synchronized void addTask(Task newTask) throws Exception {
		// Runs before anything is written, so an invalid ENVELOPE trigger is rejected with no file
		// created.
		checkRequiredArgument(newTask.getTrigger());
		try {
			saveTaskForFileSystem(newTask);
		} catch (Exception e) {
			log.error("Failed save WebServices trigger file.", e);
			throw e;
		}
		// Registered only after the save succeeded; a failed save is rethrown and leaves memory
		// unchanged.
		taskManager.addTask(newTask);
	}

	public synchronized void updateTask(Task newTask) throws Exception {
		Assert.notNull(newTask, "task");
		checkRequiredArgument(newTask.getTrigger());

		DSUser user = getSessionUser();
		// Stamped before the file is written, so the saved file carries the new modifier and time.
		newTask.setModified(System.currentTimeMillis());
		newTask.setModifier(user.getName());

		Task registeredTask = taskManager.getRegisteredTask(user, newTask);
		if (registeredTask == null)
			throw new IllegalArgumentException("Task(id="
					+ newTask.getTaskId() + ") is not found.");

		// A running task cannot be replaced; the caller gets TaskRunningException and nothing
		// changes.
		if (registeredTask.isRunning()) {
			throw new TaskRunningException("This task is running.");
		}
		try {
			// The registered task's file is removed and newTask's written; memory is swapped only
			// if this succeeds.
			replaceTaskForFileSystem(registeredTask, newTask);
		} catch (Exception e) {
			log.error("Failed replace WebServices trigger.", e);
			throw e;
		}
		taskManager.replaceTask(registeredTask, newTask);

	}

	public synchronized void removeTask(Task task) throws Exception {
		DSUser user = getSessionUser();

		if (!taskManager.contains(user, task))
			throw new IllegalArgumentException("Task(id=" + task.getTaskId()
					+ ") is not found.");

		Task registeredTask = taskManager.getRegisteredTask(user, task);
		if (registeredTask.isRunning()) {
			throw new TaskRunningException("This task is running.");
		}
		try {
			// The file is located from the registered task's owner and trigger name.
			removeTaskForFileSystem(registeredTask);
		} catch (Exception e) {
			log.error("Failed removed WebServices trigger. ", e);
			throw e;
		}
		taskManager.removeTask(task);

	}

	/**
	 * Unlike updateTask, this neither checks whether the task is running nor stamps the modifier;
	 * the flag is set on the caller's object, which then replaces the registered one.
	 */
	public synchronized void setEnabled(Task newTask, boolean enabled)
			throws Exception {
		DSUser user = getSessionUser();

		if (!taskManager.contains(user, newTask))
			throw new IllegalArgumentException("Task(id=" + newTask.getTaskId()
					+ ") is not found.");

		Task registeredTask = taskManager.getRegisteredTask(user, newTask);
		newTask.setEnabled(enabled);
		try {
			replaceTaskForFileSystem(registeredTask, newTask);
		} catch (Exception e) {
			log.error("Failed replace WebServices trigger.", e);
			throw e;
		}
		taskManager.replaceTask(registeredTask, newTask);

	}

	public synchronized Task[] getAllTasks() throws Exception {
		DSUser user = getSessionUser();
		return taskManager.getAllTasks(user);
	}

	public synchronized boolean isEnabled(Task task) throws Exception {
		DSUser user = getSessionUser();
		Task registeredTask = taskManager.getRegisteredTask(user, task);

		if (registeredTask != null)
			return registeredTask.isEnabled();

		// Reached only when the session user has no such task.
		throw new IllegalArgumentException("Task(id=" + task.getTaskId()
				+ ") is not found.");
	}

	public synchronized void resetAllTasks() throws Exception {
	}

	public synchronized Task[] getAllTasksAsRoot() throws Exception {
		// Returns every user's tasks without a session user, which is what URL lookups need.
		return taskManager.getAllTasksAsRoot();
	}

	@Override
	public boolean isRegisteredUrl(String taskId, String url) throws Exception{
		Task[] tasks = getAllTasksAsRoot();
		WebServicesTrigger trigger;
		for(Task task : tasks){
			if (!task.getTaskId().equals(taskId)) {
				trigger = (WebServicesTrigger) task.getTrigger();
				String path = trigger.getPath();
				if (path.equals(url)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reads every trigger setting from the wizard and either creates a trigger or updates the
	 * existing one in place; IoType.valueOf and WsdlStyle.valueOf throw for any value that is not
	 * an enum constant name.
	 */
	public void configureTask( Task task, Properties props) throws Exception {
		Wizard wizard = createWizard( task.getTaskId(), props );
		String triggerName = wizard.getValue( "NAME" );
		// The stored path always carries the WS_TRIGGER_BASE prefix; toProperties strips it again.
		String endPoint = WS_TRIGGER_BASE + WebServicesTriggerWizardUtil.getTriggerPath(wizard.getValue( WebServicesTriggerPropertyKey.KEY_PATH ));
		WebServicesTrigger.IoType ioType = WebServicesTrigger.IoType.valueOf( wizard.getValue( WebServicesTriggerPropertyKey.KEY_IO_TYPE ) );
		String operationName = wizard.getValue( WebServicesTriggerPropertyKey.KEY_OPERATION_NAME );

		String serverAccessURL = wizard.getValue(WebServicesTriggerPropertyKey.KEY_SERVER_ACCESS_URL);
		WebContainer container = (WebContainer)wizard.getProxy( WebContainer.class );
		// The namespace is the server base URL plus the full endpoint path.
		String nameSpace = WebServicesTriggerWizardUtil.createBaseUrl(serverAccessURL, container) + endPoint;

		WebServicesTrigger.WsdlStyle wsdlStyle = WebServicesTrigger.WsdlStyle.valueOf( wizard.getValue( WebServicesTriggerPropertyKey.KEY_WSDL_STYLE ) );
		boolean useScriptVariableName =
			Boolean.parseBoolean( wizard.getValue( WebServicesTriggerPropertyKey.KEY_USE_SCRIPT_VARIABLE_NAME ) );
		String wsdlByHand = wizard.getValue( WebServicesTriggerPropertyKey.KEY_WSDL_BY_HAND );
		// Each table feeds two maps: one with the types, one with the argument values.
		String[][] inputValues = wizard.getTableValues( "SCRIPT_INPUT_VALUE" );
		String[][] outputValues = wizard.getTableValues( "SCRIPT_OUTPUT_VALUE" );
		Map<String, String> inType = toTypeMap( inputValues );
		Map<String, String> outType = toTypeMap( outputValues );
		Map<String, String> args = toArgMap( inputValues );
		Map<String, String> output = toArgMap( outputValues );
		String user = wizard.getValue( "USER" );
		String password = wizard.getValue( "PASSWORD" );

		WebServicesTrigger trigger = (WebServicesTrigger)task.getTrigger();
		if ( trigger == null ) {
			task.setTrigger( new WebServicesTriggerImpl( triggerName, endPoint,
					ioType, operationName, nameSpace, wsdlStyle,
					useScriptVariableName, wsdlByHand, inType, outType, args, output, user, password ));
		} else {
			trigger.setTriggerName( triggerName );
			trigger.setPath( endPoint );
			trigger.setIoType( ioType );
			trigger.setOperationName( operationName );
			trigger.setNameSpace( nameSpace );
			trigger.setWsdlStyle( wsdlStyle );
			trigger.setUseScriptVariableName( useScriptVariableName );
			trigger.setWsdlByHand( wsdlByHand );
			trigger.setInType(inType);
			trigger.setOutType(outType);
			trigger.setArgs(args);
			trigger.setOutput(output);
			trigger.setUser(user);
			trigger.setPassword(password);
		}
	}

	/**
	 * Inverse of configureTask, turning a stored trigger back into wizard properties.
	 */
	public Properties toProperties(Task task) throws Exception {
		Wizard wizard =  createWizard( task.getTaskId(), new Properties() );
		WebServicesTrigger trigger = (WebServicesTrigger) task.getTrigger();

		wizard.setValue( "NAME",
				trigger.getTriggerName() );

		wizard.setValue( WebServicesTriggerPropertyKey.KEY_PATH,
				trigger.getPath().substring(WS_TRIGGER_BASE.length()) );

		wizard.setValue( WebServicesTriggerPropertyKey.KEY_IO_TYPE,
				trigger.getIoType().toString() );

		wizard.setValue( WebServicesTriggerPropertyKey.KEY_OPERATION_NAME,
				trigger.getOperationName() );

		wizard.setValue( WebServicesTriggerPropertyKey.KEY_WSDL_STYLE,
				trigger.getWsdlStyle().toString() );

		wizard.setValue( WebServicesTriggerPropertyKey.KEY_USE_SCRIPT_VARIABLE_NAME,
				Boolean.toString( trigger.isUseScriptVariableName() ) );

		wizard.setValue( WebServicesTriggerPropertyKey.KEY_WSDL_BY_HAND,
				trigger.getWsdlByHand() );

		wizard.setTableValues( "SCRIPT_INPUT_VALUE",
				toInputTableValues( trigger.getArgs(), task.getServiceName(), task.getScriptName() ) );

		wizard.setTableValues( "SCRIPT_OUTPUT_VALUE",
				toOutputTableValues( trigger.getOutput(), task.getServiceName(), task.getScriptName()  ) );

		wizard.setValue( "USER",
				trigger.getUser() );

		wizard.setValue( "PASSWORD",
				trigger.getPassword() );

		return wizard.getConfigElementProvider().getProperties();
	}

	public void taskStart(TaskEvent e) {
		Task task = e.getSourceTask();
		task.setLastExecuted(System.currentTimeMillis());
		// Status 3 stays in place until taskEnded changes it.
		task.setTaskStatus(3);
		log.info("Task started:" + task.toString());
	}

	public void taskEnded(TaskEvent e) {
		Task task = e.getSourceTask();
		ScriptRunnerResult result = task.getResult();

		// 999 is used only in the log line when no result exists; the task's status is not set
		// from it.
		int status = 999;
		if (result != null) {
			status = result.getExitStatus();
		}
		log.info("Task ended:(" + status + ") " + task.toString());

		// Only enabled tasks go back to status 1; a disabled task keeps the status set by
		// taskStart.
		if (task.isEnabled()) {
			task.setTaskStatus(1);
		}
	}

	public void init() throws Exception {
		// checkLicense either returns true or throws, so a failed check ends init here and the
		// servlet is not registered.
		isAccepted = checkLicense(
				WebServicesTriggerImpl.getModuleComponentName(),
				WebServicesTriggerImpl.getPermittedPackageType());

		// Unlike getTriggerProperties, an IOException here propagates out of init; the stream is
		// still closed in finally.
		InputStream inStream = null;
		Properties props = new Properties();
		try {
			inStream = getModuleContext()
					.getClassLoader()
					.getResourceAsStream(
							"META-INF/webservices_trigger.properties");
			if (inStream != null) {
				props.load(inStream);
			}
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}

		DataSpiderWebContainer container = getModuleContext()
				.getProxy(DataSpiderWebContainer.class);

		webServices = new WebServicesServlet(getModuleContext(), this);
		container.addServlet(WEB_SERVICES_URL_PATTERN, webServices);
	}

	public void destroy() throws Exception {
	}

	boolean checkLicense(String moduleComponentName, int[] permittedPackageType)
			throws Exception {
		LicenseManager licenseManager = (LicenseManager) getModuleContext()
				.getProxy(LicenseManager.class);
		licenseManager.checkLicense(moduleComponentName, permittedPackageType);
		// Any failure arrives as an exception from the license manager; the method has no path
		// that returns false.
		return true;
	}

	public void startService() throws Exception {
		// Without an accepted license no saved tasks are loaded, so the registry stays empty for
		// this component.
		if (!this.isAccept()) {
			return;
		}
		try {
			// Fills the shared static taskManager from the files in CONF_DIR.
			loadTasksFromFileSystem();
		} catch (Exception e) {
			log.error("Faild load ws trigger files.", e);
			throw e;
		}
	}

	public void stopService() throws Exception {
		if (webServices != null) {
			webServices.destroy();
		}
	}

	public Task[] searchBindUris(String requestUri, boolean checkEnabled)
			throws Exception {
		List<Task> list = new ArrayList<Task>();

		Task[] tasks = getAllTasksAsRoot();
		for (Task targetTask : tasks) {
			WebServicesTrigger trigger = (WebServicesTrigger) targetTask
					.getTrigger();
			if (requestUri.equals(trigger.getPath())) {
				if (!checkEnabled || targetTask.isEnabled()) {
					list.add(targetTask);
				}
			}
		}
		return list.toArray(new Task[list.size()]);
	}

	public Task loadTaskFromStream(InputStream input) throws Exception {
		// Uses the same loader class as startup, so a task read from a stream is parsed like a
		// saved file.
		LoadTriggerForFileSystem loader = new WebServicesTriggerLoadForFileSystemAction();
		DataSpiderTriggerManager triggerManager = getModuleContext()
				.getProxy(DataSpiderTriggerManager.class);
		return triggerManager.createTask(getModuleName(), input, loader);
	}

	private void loadTasksFromFileSystem() throws Exception {
		LoadTriggerForFileSystem loader = new WebServicesTriggerLoadForFileSystemAction();
		DataSpiderTriggerManager triggerManager = getModuleContext()
				.getProxy(DataSpiderTriggerManager.class);
		triggerManager.loadTasks(getModuleName(), CONF_DIR, loader, taskManager);
	}

	private void saveTaskForFileSystem(Task task) throws Exception {
		SaveTriggerForNodeAction saver = new WebServicesTriggerSaveForFileSystemAction();
		DataSpiderTriggerManager triggerManager = getModuleContext()
				.getProxy(DataSpiderTriggerManager.class);
		triggerManager.saveTask(task, CONF_DIR, saver);
	}

	private void removeTaskForFileSystem(Task task) throws Exception {
		FileManager fileManager = getModuleContext().getProxy(
				FileManager.class);
		// The file name is owner@triggerName, e.g. owner "admin" and trigger "orders" give
		// "admin@orders" under CONF_DIR; one owner cannot have two files for the same trigger
		// name.
		String fileName = task.getOwner() + "@"
				+ task.getTrigger().getTriggerName();
		String filePath = CONF_DIR + DataSpiderSystem.SEPARATOR + fileName;
		fileManager.rm(filePath);
	}

	private void replaceTaskForFileSystem(Task oldTask, Task newTask)
			throws Exception {
		// The old file is removed by the registered task's owner and name, so a renamed trigger
		// leaves no stale file behind.
		removeTaskForFileSystem(oldTask);
		try {
			saveTaskForFileSystem(newTask);
		} catch (Exception e) {
			// Put the old file back. A save that failed while writing leaves a partial file in
			// its place.
			try {
				// Clears any partial file from the failed save; errors here are ignored so the
				// restore still runs.
				removeTaskForFileSystem(oldTask);
			} catch (Exception ignore) {
			}
			saveTaskForFileSystem(oldTask);
			// The original error is rethrown after a successful restore; if restoring fails, that
			// exception replaces it.
			throw e;
		}
	}

	/**
	 * Only ENVELOPE triggers are checked. They need an input argument of XML type whose value is
	 * exactly "${trigger.soapRequest}", and an output of XML type whose value is exactly
	 * "${trigger.soapResponse}".
	 */
	private void checkRequiredArgument(Trigger trigger) {
		WebServicesTrigger wsTrigger = (WebServicesTrigger) trigger;
		if (wsTrigger.getIoType() != WebServicesTrigger.IoType.ENVELOPE) {
			return;
		}

		Map<String, String> inType = wsTrigger.getInType();
		Map<String, String> inValue = wsTrigger.getArgs();
		boolean existSoapRequestVar = false;
		for (String key : inValue.keySet()) {
			// A key absent from inType yields null here and never matches, so empty or mismatched
			// maps fail the check.
			if (Type.XML.getDisplayName().equals(inType.get(key))
					&& "${trigger.soapRequest}".equals(inValue.get(key))) {
				existSoapRequestVar = true;
				break;
			}
		}
		// The input check runs first, so a trigger missing both variables reports only
		// soapRequest.
		if (!existSoapRequestVar) {
			throw new IllegalArgumentException(
					"No required Arguments : ${trigger.soapRequest}");
		}

		Map<String, String> outType = wsTrigger.getOutType();
		Map<String, String> outValue = wsTrigger.getOutput();
		boolean existSoapResponseVar = false;
		for (String key : outValue.keySet()) {
			if (Type.XML.getDisplayName().equals(outType.get(key))
					&& "${trigger.soapResponse}".equals(outValue.get(key))) {
				existSoapResponseVar = true;
				break;
			}
		}
		if (!existSoapResponseVar) {
			throw new IllegalArgumentException(
					"No required Arguments : ${trigger.soapResponse}");
		}
	}

	/**
	 * Column 0 is the name and column 1 the type; a one-column row gets "". A duplicate name
	 * overwrites the earlier type but keeps its first position, and an empty row throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, String> toTypeMap(String[][] argData) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for(String[] rowData : argData) {
			String  value = "";
			if(rowData.length >= 2){
				value = rowData[1];
			}
			map.put(rowData[0], value);
		}
		return map;
	}
}
