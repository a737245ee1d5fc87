/*
 * Manages a set of trigger modules and routes every task operation to the right one. Module
 * settings come from the subdirectories of the trigger modules directory. Each call looks up a
 * child module by its type name, gets that module's TriggerOperation through its
 * TriggerComponentManager, and checks that the operation is accepted before passing the work on.
 * Tasks are also saved as XML files and read back. The file work runs inside the session manager's
 * doAsRoot action and uses the same element names in both directions. setModuleContext must be
 * called before any method that uses the context.
 */
package com.zenlatix.ds.kernel.modules.mgr.trigger;

import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileExistsException;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleName;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.common.kernel.ModuleObject;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.spi.system.TriggerModuleUtil;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.common.trigger.TriggerOperation;
import com.zenlatix.ds.common.trigger.UserTaskManager;
import com.zenlatix.ds.kernel.ModuleContainerHelper;
import com.zenlatix.ds.trigger.mgr.TriggerComponentManager;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 複数のトリガーモジュールを管理する
 * 
 */
public class DataSpiderTriggerManagerImpl extends ModuleContainerHelper
		implements DataSpiderTriggerManager, ModuleComponent, ModuleService {

	/**
	 * Stays null until setModuleContext runs. It supplies the FileManager and
	 * DataSpiderSessionManager proxies and is passed to every TriggerComponentManager when an
	 * operation is fetched.
	 */
	private ModuleContext context = null;

	private static final Pattern triggerFilePattern = Pattern.compile(".+@.+$");

	public void init() {

	}

	public void destroy() {
	}

	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}

	/**
	 * Scans only the immediate entries of the modules directory and ignores plain files. A
	 * directory for which load returns null is skipped. If listFiles returns null, for example
	 * when the directory is missing, the result is an empty array.
	 */
	@Override
	public ModuleConfiguration[] getChildConfigurations() throws Exception {
		File[] modules = TriggerModuleUtil.getModulesDir().listFiles();
		List<ModuleConfiguration> list = new ArrayList<ModuleConfiguration>();
		if (modules != null) {
			for (int i = 0; i < modules.length; i++) {
				if (modules[i].isDirectory()) {
					TriggerModuleConfiguration conf = TriggerModuleConfiguration
							.load(modules[i]);
					if (conf != null) {
						list.add(conf);
					}
				}
			}
		}
		return list.toArray(new ModuleConfiguration[0]);
	}

	/**
	 * Returns the type part of each child ModuleName, which is the same key getTriggerOperation
	 * matches against, so each name returned here can be passed back to the per-module methods.
	 */
	public String[] getModuleNames() throws Exception {
		List<String> moduleNameList = new ArrayList<String>();
		for (ModuleName childModuleName : this.getChildModuleNames()) {
			moduleNameList.add(childModuleName.getType());
		}
		return moduleNameList.toArray(new String[moduleNameList.size()]);
	}

	public TriggerModuleMetaData getMetaData(String moduleName) throws Exception {
		TriggerOperation operation = getTriggerOperation(moduleName);
		return operation.getMetaData();
	}

	/**
	 * No license check is done here, because this value is the one checkLicense tests.
	 */
	public boolean isAccept(String moduleName) throws Exception {
		TriggerOperation operation = getTriggerOperation(moduleName);
		return operation.isAccept();
	}

	/**
	 * A LicenseException is thrown before the module is asked for a wizard if the module is not
	 * accepted.
	 */
	public Wizard createWizard(String moduleName, String taskId, Properties props)
			throws Exception {
		TriggerOperation operation = getTriggerOperation(moduleName);
		this.checkLicense(operation);
		return operation.createWizard(taskId, props);
	}

	public String getConfDir(String moduleName) throws Exception {
		TriggerOperation operation = getTriggerOperation(moduleName);
		return operation.getConfDirName();
	}

	public String getAclFile(String moduleName) throws Exception {
		TriggerOperation operation = getTriggerOperation(moduleName);
		return operation.getAclFileName();
	}

	/**
	 * The task is routed by its own module name. A null task fails the assertion, and an unknown
	 * module name raises ModuleNotFoundException.
	 */
	public void addTask(Task task) throws Exception {
		Assert.notNull(task, "Task");
		TriggerOperation triggerOperation = getTriggerOperation(task.getModuleName());
		this.checkLicense(triggerOperation);
		triggerOperation.addTask(task);
	}

	/**
	 * A module that is not accepted is skipped without error, because its LicenseException is
	 * caught, so the result holds tasks only from accepted modules. Any other exception still
	 * propagates. Tasks keep the order of the child modules.
	 */
	public Task[] getAllTasks() throws Exception {
		List<Task> taskList = new ArrayList<Task>();
		for (TriggerOperation triggerOperation : getTriggerOperations()) {
			try {
				this.checkLicense(triggerOperation);
				for (Task task : triggerOperation.getAllTasks()) {
					taskList.add(task);
				}
			} catch (LicenseException e) {
			}
		}
		return taskList.toArray(new Task[taskList.size()]);
	}

	/**
	 * Same filtering as getAllTasks, but each module is asked for its tasks through
	 * getAllTasksAsRoot.
	 */
	public Task[] getAllTasksAsRoot() throws Exception {
		List<Task> taskList = new ArrayList<Task>();
		for (TriggerOperation triggerOperation : getTriggerOperations()) {
			try {
				this.checkLicense(triggerOperation);
				for (Task task : triggerOperation.getAllTasksAsRoot()) {
					taskList.add(task);
				}
			} catch (LicenseException e) {
			}
		}
		return taskList.toArray(new Task[taskList.size()]);
	}

	/**
	 * Searches linearly over getAllTasks and returns the first task whose id matches. A task that
	 * belongs to a module that is not accepted is never found and gives null.
	 */
	public Task getTask(String taskId) throws Exception {
		Assert.notNull(taskId, "TaskId");

		for (Task task : this.getAllTasks()) {
			if (taskId.equals(task.getTaskId())) {
				return task;
			}
		}
		return null;
	}

	/**
	 * Like the other task methods below, this resolves the module from task.getModuleName(). It
	 * fails with ModuleNotFoundException or LicenseException before the module sees the task.
	 */
	public void removeTask(Task task) throws Exception {
		TriggerOperation triggerOperation = getTriggerOperationForTask(task);
		this.checkLicense(triggerOperation);
		triggerOperation.removeTask(task);
	}

	public void configureTask(Task task, Properties props) throws Exception {
		TriggerOperation triggerOperation = getTriggerOperationForTask(task);
		this.checkLicense(triggerOperation);
		triggerOperation.configureTask(task, props);
	}

	public Properties toProperties(Task task) throws Exception {
		TriggerOperation triggerOperation = getTriggerOperationForTask(task);
		this.checkLicense(triggerOperation);
		return triggerOperation.toProperties(task);
	}

	public DialogResponse connectTest(Task task) throws Exception {
		TriggerOperation triggerOperation = getTriggerOperationForTask(task);
		this.checkLicense(triggerOperation);
		return triggerOperation.connectTest(task);
	}

	public void setEnabled(Task task, boolean enabled) throws Exception {
		TriggerOperation triggerOperation = getTriggerOperationForTask(task);
		this.checkLicense(triggerOperation);
		triggerOperation.setEnabled(task, enabled);
	}

	public boolean isEnabled(Task task) throws Exception {
		TriggerOperation triggerOperation = getTriggerOperationForTask(task);
		this.checkLicense(triggerOperation);
		return triggerOperation.isEnabled(task);
	}

	public void updateTask(Task task) throws Exception {
		TriggerOperation triggerOperation = getTriggerOperationForTask(task);
		this.checkLicense(triggerOperation);
		triggerOperation.updateTask(task);
	}

	public void suspendTask(Task task) throws Exception {
		TriggerOperation triggerOperation = getTriggerOperationForTask(task);
		this.checkLicense(triggerOperation);
		triggerOperation.suspendTask(task);
	}

	/**
	 * Passes the method name, parameter types and arguments through unchanged to the accepted
	 * module's operation and returns whatever it returns.
	 */
	public Object invoke(String moduleName, String methodName,
			Class[] parameterTypes, Object[] args) throws Exception {
		TriggerOperation operation = getTriggerOperation(moduleName);
		this.checkLicense(operation);
		return operation.invoke(methodName, parameterTypes, args);
	}

	/**
	 * Modules that are not accepted are skipped quietly here, unlike the single-module methods,
	 * which throw LicenseException.
	 */
	public void reload() throws Exception {
		for (TriggerOperation triggerOperation : getTriggerOperations()) {
			if (triggerOperation.isAccept()) {
				triggerOperation.reload();
			}
		}
	}

	/**
	 * Matches on the module name in each operation's metadata, not on the child ModuleName type
	 * used elsewhere. No match throws IllegalArgumentException instead of ModuleNotFoundException.
	 */
	public boolean needsToReboot(String moduleName) throws Exception {
		for (TriggerOperation triggerOperation : getTriggerOperations()) {
			if (triggerOperation.getMetaData().getModuleInfo().getModuleName()
					.equals(moduleName)) {
				return triggerOperation.needsToReboot();
			}
		}
		throw new IllegalArgumentException(moduleName + " does not exist.");
	}

	/**
	 * synchronized on this instance, like loadTasks, so a save and a load never run at the same
	 * time through this manager.
	 */
	public synchronized void saveTask(final Task task,
			final String saveDir, final SaveTriggerForNodeAction saver) throws Exception {
		DataSpiderSessionManager sessionManager = this.context
				.getModuleProxy(DataSpiderSessionManager.class);

		sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				doSaveTask(task, saveDir, saver);
				return null;
			}
		});
	}

	/**
	 * Builds the path as saveDir, then DataSpiderSystem.SEPARATOR, then the task name. If that
	 * path already exists it throws FileExistsException before anything is written, so an existing
	 * file is never overwritten.
	 */
	private void doSaveTask(Task task, String saveDir, SaveTriggerForNodeAction saver)
			throws Exception {

		FileManager fileManager = this.context
				.getModuleProxy(FileManager.class);

		String fileName = task.getName();
		String filePath = saveDir + DataSpiderSystem.SEPARATOR + fileName;
		if (fileManager.exists(filePath)) {
			throw new FileExistsException(filePath + " is already exists.");
		}
		OutputStream outStream = null;
		try {
			// Creates the save directory only when it is missing. The existence check for the file
			// itself has already passed above.
			if (!fileManager.exists(saveDir)) {
				fileManager.mkdir(saveDir, false);
			}
			outStream = fileManager.getOutputStream(filePath);
			// The "task" root must be the document's first child, because addTaskForDocument finds
			// it with getFirstChild.
			Document saveDocument = XMLUtil.createDocument();
			Element element = saveDocument.createElement("task");
			saveDocument.appendChild(element);
			addTaskForDocument(saver, saveDocument, task);
			XMLUtil.print(outStream, saveDocument, "UTF-8");
		} finally {
			if (outStream != null) {
				outStream.close();
			}
		}

		// The file is handed to the task's owner only after the stream has been closed. If writing
		// throws, this step is not reached.
		String owner = task.getOwner();
		fileManager.chown(filePath, owner);
	}

	/**
	 * Takes the same lock as saveTask and runs the directory scan inside doAsRoot.
	 */
	public synchronized void loadTasks(final String moduleName, final String loadDir,
			final LoadTriggerForFileSystem triggerLoader, final UserTaskManager manager)
			throws Exception {
		final DataSpiderSessionManager sessionManager = this.context
				.getModuleProxy(DataSpiderSessionManager.class);
		sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				doLoadTasks(moduleName, loadDir, triggerLoader, manager);
				return null;
			}
		});
	}

	/**
	 * Reads every trigger file in loadDir and registers the tasks with manager. The module name
	 * given here is used for every task instead of anything stored in the file. Each file is
	 * handled in its own try block, so a file that fails to parse is logged and skipped and the
	 * remaining files are still loaded.
	 */
	private void doLoadTasks(String moduleName, String loadDir,
			LoadTriggerForFileSystem triggerLoader, UserTaskManager manager)
			throws Exception {
		Assert.notNullNorBlank(moduleName, "moduleName");
		Assert.notNull(this.context, "context");
		Assert.notNull(triggerLoader, "loader");
		Assert.notNullNorBlank(loadDir, "loadDir");

		FileManager fileManager = this.context
				.getModuleProxy(FileManager.class);

		// A missing load directory is created so the listing below works. In that case the loop
		// finds nothing.
		if (!fileManager.exists(loadDir)) {
			fileManager.mkdir(loadDir, true);
		}

		DSFile[] files = fileManager.listFiles(loadDir);
		for (DSFile file : files) {
			// Directories and names without the '@' pattern are ignored.
			if (isTriggerConfFile(file)) {
				String filePath = file.getAbsolutePath();
				String owner = file.getOwner();
				InputStream inStream = null;
				try {
					inStream = fileManager.getInputStream(filePath);
					Task task = createTask(moduleName, inStream, triggerLoader);

					// An owner mismatch between the XML and the file system is only logged, and
					// the task is still added with the XML owner. If the XML has no owner, the
					// equals call throws, and the catch below skips the file.
					if (!task.getOwner().equals(owner)) {
						Res.log().warn(
								"Different owner task:" + task.getOwner()
										+ " file system:" + owner);
					}

					manager.addTask(task);
				} catch (Exception e) {
					Res.log().warn("Failed trigger file read."
							+ file.getAbsolutePath(), e);
				} finally {
					if (inStream != null)
						inStream.close();
				}
			}
		}
	}

	/**
	 * Public entry point that can also be called on its own. It runs the parse inside doAsRoot and
	 * casts the action's result back to Task.
	 */
	public Task createTask(final String moduleName, final InputStream inputStream,
			final LoadTriggerForFileSystem loader) throws Exception {

		DataSpiderSessionManager sessionManager = this.context
				.getModuleProxy(DataSpiderSessionManager.class);

		return (Task) sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				return doCreateTask(moduleName, inputStream, loader);
			}
		});
	}

	/**
	 * Reads the child elements of the root by name, in the same layout that addTaskForDocument
	 * writes. The "trigger" element is handed to the loader to rebuild the Trigger. status,
	 * created and modified go through Integer.parseInt and Long.parseLong, so a null or
	 * non-numeric value makes the whole parse fail with NumberFormatException.
	 */
	private Task doCreateTask(final String moduleName, InputStream inputStream,
			LoadTriggerForFileSystem loader) throws Exception {
		// タスク定義XMLの読み込み
		Document doc = XMLUtil.parseStream(inputStream);

		Element taskNode = doc.getDocumentElement();
		Task task = null;

		// trigger nodeの読み込み
		Trigger trigger = loader.run(TriggerUtil.searchNode(taskNode, "trigger"));

		// task node
		String taskId = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode,
				"taskId"));

		String projectName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode,
				"projectName"));

		String typeName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode,
				"type"));

		// A missing or empty type becomes "default", so a task never gets an empty type from a
		// file.
		if (typeName == null || typeName.length() == 0) {
			typeName = "default";
		}

		// Boolean.parseBoolean gives true only for "true" in any letter case. Anything else, null
		// included, gives false. The same rule applies to xmlLog below.
		boolean typeSwitchEnabled = Boolean.parseBoolean(TriggerUtil
				.getNodeValue(TriggerUtil.searchNode(taskNode, "typeSwitch")));

		String scriptName = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode,
				"scriptName"));

		String statusStr = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode,
				"status"));

		int status = Integer.parseInt(statusStr);

		// The constructor takes the core identity fields. The audit fields, owner and logging
		// settings are applied afterwards through setters.
		task = new Task(taskId, moduleName, projectName, typeName, scriptName,
				status, trigger);

		// task created node
		String createdStr = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode,
				"created"));

		long created = Long.parseLong(createdStr);

		String creator = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode,
				"creator"));

		String modifiedStr = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode,
				"modified"));

		long modified = Long.parseLong(modifiedStr);

		String modifier = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode,
				"modifier"));

		String owner = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode,
				"owner"));

		String logLevel = TriggerUtil.getNodeValue(TriggerUtil.searchNode(taskNode,
				"logLevel"));

		boolean xmlLogEnabled = Boolean.parseBoolean(TriggerUtil.getNodeValue(TriggerUtil
				.searchNode(taskNode, "xmlLog")));

		task.setCreated(created);
		task.setCreator(creator);
		task.setModified(modified);
		task.setModifier(modifier);
		task.setOwner(owner);
		task.setTypeSwitchEnabled(typeSwitchEnabled);
		task.setLogLevel(logLevel);
		task.setXMLLogEnabled(xmlLogEnabled);

		return task;
	}

	/**
	 * Resolves the first child module whose type equals moduleName and asks its component manager
	 * for an operation with the current context on every call. A null name fails the assertion,
	 * and no match throws ModuleNotFoundException.
	 */
	private TriggerOperation getTriggerOperation(String moduleName) throws Exception {
		Assert.notNull(moduleName, "ModuleName");

		for (ModuleName childModuleName : getChildModuleNames()) {
			if (childModuleName.getType().equals(moduleName)) {
				ModuleObject moduleObject = getChildModule(childModuleName);
				TriggerComponentManager componentManager = (TriggerComponentManager) moduleObject
						.getObject();
				TriggerOperation operation = componentManager
						.getTriggerOperation(this.context);
				return operation;
			}
		}
		throw new ModuleNotFoundException(moduleName);
	}

	/**
	 * The message uses the module name from the operation's metadata. For a module named "ftp", it
	 * reads "ftp is not accepted."
	 */
	private void checkLicense(TriggerOperation operation) throws Exception {
		if (!operation.isAccept()) {
			throw new LicenseException(operation.getMetaData().getModuleInfo()
					.getModuleName()
					+ " is not accepted.");
		}
	}

	/**
	 * Returns one operation per child module, in getChildModuleNames order, whether or not it is
	 * accepted. Callers decide how to treat modules that are not accepted.
	 */
	private TriggerOperation[] getTriggerOperations() throws Exception {
		List<TriggerOperation> triggerOperationList = new ArrayList<TriggerOperation>();
		for (ModuleName moduleName : this.getChildModuleNames()) {
			ModuleObject moduleObject = this.getChildModule(moduleName);
			TriggerComponentManager componentManager = (TriggerComponentManager) moduleObject
					.getObject();
			TriggerOperation triggerOperation = componentManager
					.getTriggerOperation(this.context);
			triggerOperationList.add(triggerOperation);
		}
		return triggerOperationList.toArray(new TriggerOperation[triggerOperationList
				.size()]);
	}

	private TriggerOperation getTriggerOperationForTask(Task task) throws Exception {
		return this.getTriggerOperation(task.getModuleName());
	}

	/**
	 * Appends one element per task field under the root "task" element. "projectName" holds
	 * getServiceName(). The module name is not written, because doLoadTasks supplies it when the
	 * file is read back. The saver then writes the trigger under the same node.
	 */
	private static void addTaskForDocument(SaveTriggerForNodeAction action, Document saveDocument, Task task)
			throws Exception {
		Node nodeTask = saveDocument.getFirstChild();

		XMLUtil.appendNewElement(nodeTask, "taskId", task.getTaskId());
		XMLUtil.appendNewElement(nodeTask, "scriptName", task.getScriptName());
		XMLUtil.appendNewElement(nodeTask, "projectName", task.getServiceName());
		XMLUtil.appendNewElement(nodeTask, "type", task.getType());
		XMLUtil.appendNewElement(nodeTask, "typeSwitch", String.valueOf(task
				.isTypeSwitchEnabled()));
		XMLUtil.appendNewElement(nodeTask, "created", String.valueOf(task.getCreated()));
		XMLUtil.appendNewElement(nodeTask, "creator", task.getCreator());
		XMLUtil.appendNewElement(nodeTask, "modified", String.valueOf(task.getModified()));
		XMLUtil.appendNewElement(nodeTask, "modifier", task.getModifier());
		XMLUtil.appendNewElement(nodeTask, "owner", task.getOwner());

		int status = task.getTaskStatus();

		// ステータス3は1として保存する
		if (status == 3) {
			status = 1;
		}

		XMLUtil.appendNewElement(nodeTask, "status", String.valueOf(status));
		XMLUtil.appendNewElement(nodeTask, "logLevel", task.getLogLevel());
		XMLUtil.appendNewElement(nodeTask, "xmlLog", String.valueOf(task
				.isXMLLogEnabled()));
		action.run(nodeTask, task.getTrigger());
	}

	/**
	 * Only plain files count. For example, a file named "nightly@admin" is treated as a trigger
	 * file, and a directory with the same name is not.
	 */
	private static boolean isTriggerConfFile(DSFile file) throws Exception {
		if (file.isDirectory())
			return false;

		String fileName = file.getName();
		return triggerFilePattern.matcher(fileName).matches();
	}
}
