/*
 * Manages SAP event-subscription tasks and keeps three things in step for each one: a task file
 * under confDir, an entry in the shared static taskManager, and a live SapTriggerTask
 * subscription. init reads an optional properties resource, resolves confDir, fetches the JMS
 * properties and checks the license. startService then loads every owner's task files as root,
 * registers a wrapper for each task, and starts or stops its subscription according to its enabled
 * flag. Add, update, enable and remove are synchronized, look tasks up for the current session
 * user, and check duplicates across all owners.
 */
package com.zenlatix.ds.kernel.modules.cm.sap;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.version.ComponentInfo;
import com.zenlatix.ds.common.version.ComponentInfoMap;
import com.zenlatix.ds.common.version.JarInfo;
import com.zenlatix.ds.kernel.share.modules.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.share.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.kernel.share.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.kernel.share.trigger.TriggerManagerUtil;
import com.zenlatix.ds.trigger.Task;
import com.zenlatix.ds.trigger.TaskEvent;
import com.zenlatix.ds.trigger.TaskEventListener;
import com.zenlatix.ds.trigger.TaskRunningException;
import com.zenlatix.ds.trigger.Trigger;
import com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager;
import com.zenlatix.ds.trigger.saptrigger.SapTrigger;
import com.zenlatix.ds.trigger.saptrigger.SapTriggerImpl;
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
 * This is responsible for loading from Filesystem, running, and writing to
 * Filesystem of the SAP triggers.
 *
 */
public class SapTriggerManager 
implements ISapTriggerManager, 
TaskEventListener, ModuleComponent, ModuleService {
	
    private LogAPI log = Res.log();
    
    /**
     * Static, so it is shared by every instance of this class. It holds both the registered Tasks
     * and their SapTriggerTask wrappers, which getSapTriggerTask looks up.
     */
    private static final SapTriggerUserTaskManager taskManager 
			= new SapTriggerUserTaskManager();
    
    /**
     * Set in init from the trigger properties. Every task file path is built under it, so init
     * must run before startService or any save or remove.
     */
    private String confDir;
    private ModuleContext context;
    /**
     * Stays false until init finishes. checkLicense either returns true or throws, so a rejected
     * license leaves it false and no tasks are loaded.
     */
    private boolean isAccepted = false;
    
    private SapTriggerProperties triggerProperties;

    private Properties jmsProperties;
    
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.common.kernel.ModuleComponent#setModuleContext(com.zenlatix.ds.common.kernel.ModuleContext)
	 */
	public void setModuleContext(ModuleContext context) throws Exception {
		this.context = context;
	}
	
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.common.kernel.ModuleComponent#getContext()
	 */
	public ModuleContext getContext() {
		return context;
	}
	
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.common.kernel.ModuleComponent#init()
	 */
	public void init() throws Exception {
		InputStream inStream = null;
		Properties props = new Properties();
		try {
			// The resource is optional: when it is absent, props stays empty and
			// SapTriggerProperties is built from an empty set. The finally block closes the stream
			// even if load throws.
			inStream = context.getModuleClassLoader().getResourceAsStream(
					"META-INF/sap_trigger.properties");
			
			if (inStream != null) {
				props.load(inStream);
			}
		} finally {
			if (inStream != null) {
				inStream.close();
			}
		}
		
		triggerProperties = SapTriggerProperties.getInstance(props);
		confDir = triggerProperties.getConfDir();

		jmsProperties = EICSConfig.getJmsProperties();
		
		// checkLicense has no false path, so reaching the assignment means the flag becomes true.
		// A license failure propagates out of init instead.
		isAccepted = checkLicense(SapTriggerImpl.getModuleComponentName(),
				SapTriggerImpl.getPermittedPackageType());
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.common.kernel.ModuleComponent#destroy()
	 */
	public void destroy() throws Exception {
	}	

    /**
     * Check the license of the current system. Throw
     * LicenseException when license is invalid.
     * 
     * @return <code>true</code> when the license is valid.
     * @throws Exception when license check fail.
     */
    boolean checkLicense(String moduleComponentName, int[] permittedPackageType) throws Exception {
        // The manager reports an invalid license by throwing. Every path that returns gives true.
        LicenseManager licenseManager = (LicenseManager)context.getModuleProxy(LicenseManager.class);
        licenseManager.checkLicense(moduleComponentName, permittedPackageType);
        return true;
    }
   
    
    /**
     * check if Relative Adapters are installed
     * @param Relative Adapter name (ImplTitle of Comparation Information )
     * @return the adapter installed status
     */
    boolean checkRelativeAdapter(String relativeAdapterName) {
    	try {
    		// Scans the installed component infos for a jar whose implementation title exactly
    		// equals the given name. Any exception is logged and reported as false, so a lookup
    		// failure reads the same as "not installed".
    		VersionManager versionManager = (VersionManager)context.getModuleProxy(VersionManager.class);
    		ComponentInfoMap componentInfoMap = versionManager.loadComponentInfo();
    		Collection<ComponentInfo> collection = componentInfoMap.values();
    		
    		if ( collection == null || collection.size() == 0 )
    			return false;
    		
    		ComponentInfo[] componentInfos = collection.toArray(new ComponentInfo[0]);
    		for ( ComponentInfo componentInfo : componentInfos ) {
    			JarInfo jarInfo = componentInfo.getJarInfo();
    			if ( jarInfo != null && jarInfo.getImplTitle() != null && jarInfo.getImplTitle().equals(relativeAdapterName) )
    				return true;
    		}
    		return false;
    		
    	} catch(Exception e) {
    		log.error("Failed check the Relative Adapter of SAP Trigger.", e);
    		return false;
    	}
    }
	
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.common.kernel.ModuleService#startService()
	 */
	public void startService() throws Exception {
		try {
	        // Loading runs only when the license was accepted. Per-task registration errors are
	        // swallowed inside loadTasksFromFileSystem, so only a directory-load or session
	        // failure reaches this catch and makes the start fail.
	        if (isAccept()) {
	            loadTasksFromFileSystem();
	        }
		} catch(Exception e) {
			log.error("Failed load sap trigger files.", e);
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.common.kernel.ModuleService#stopService()
	 */
	public void stopService() throws Exception {
		// Tears down every owner's tasks. Each wrapper is destroyed before the task leaves the
		// registry, because deregisterSapTriggerTask finds the wrapper through taskManager. Task
		// files are left on disk, so a later startService reloads them.
		Task[] tasks = getAllTasksAsRoot();
		for (Task task : tasks) {
			deregisterSapTriggerTask(task);
			taskManager.removeTask(task);
		}
	}
	
    /* (non-Javadoc)
     * @see com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager#isAccept()
     */
    public boolean isAccept() {
        return isAccepted;
    }
    
    /* (non-Javadoc)
     * @see com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager#getIntegrationComponents()
     */
    public String[] getIntegrationComponents() throws Exception {
    	IntegrationComponentMgr mgr = IntegrationComponentMgrFactory.getInstance();
    	ArrayList list = mgr.getIntegrationComponents();
    	
    	// A null list gives an empty array. Otherwise names keep the manager's list order.
    	String[] names = list != null ? new String[list.size()] : new String[0];
    	
    	for ( int i=0; i < names.length; i++ ) {
    		IntegrationComponentDesc desc = (IntegrationComponentDesc) list.get(i);
    		String name = desc.getName();
    		names[i] = name;
    	}
    	
    	return names;
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager#getBusinessMethods(java.lang.String)
     */
    public String[] getBusinessMethods(String integrationComponentName) throws Exception {
    	IntegrationComponentMgr mgr = IntegrationComponentMgrFactory.getInstance();
    	IntegrationComponent ic = null;
    	
    	try {
    		// ic is released in finally even when the lookup throws and ic is still null.
    		ic = mgr.getIntegrationComponent(integrationComponentName);
    		ArrayList list = ic.getBusinessMethods();
    		List<String> events = new ArrayList<String>();
    		
        	int size = list != null ? list.size() : 0;
        	
    		for ( int i=0; i < size; i++ ) {
    			BusinessMethodDesc desc = (BusinessMethodDesc) list.get(i);
    			
    			// Only business methods flagged as events are returned. For example, a component
    			// with methods A (event) and B (not an event) yields ["A"].
    			boolean isEvent = desc.isEvent();
    			if ( isEvent ) {
    				events.add(desc.getName());
    			}
    		}
    		
    		return events.toArray(new String[0]);
    	} finally {
    		mgr.releaseIntegrationComponent(ic);
    	}
    }
    
    /* (non-Javadoc)
     * @see com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager#getJmsProperties()
     */
    public Properties getJmsProperties() throws Exception {
        return jmsProperties;
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager#getTriggerProperties()
     */
	public Properties getTriggerProperties() throws Exception {
		// Returns the properties wrapped by the instance built in init.
		return triggerProperties.getProperties();
	}
	
    /* (non-Javadoc)
     * @see com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager#addTask(com.zenlatix.ds.trigger.Task)
     */
	public synchronized void addTask(final Task task) 
	throws Exception {
		Trigger trigger = task.getTrigger();
		// Check input parameter task is SAP trigger task.
		if (!(trigger instanceof SapTrigger)) {
			throw new IllegalArgumentException("The trigger is not SapTrigger"
					+ trigger);
		}
		String icName = ((SapTrigger) trigger).getIntegrationComponentName();
		String evtName = ((SapTrigger) trigger).getEventName();
		// The search runs over all owners as root, so a pair of integration component and event
		// may belong to only one task system-wide. For example, alice's task on component X, event
		// E blocks bob from adding X/E.
		Task duplicateTask = searchTask(icName ,evtName);
		if (duplicateTask != null ) {
			throw new IllegalStateException(Res.getString(LocalKeys.TRIGGER_EXISTS));
		}
		try {	
	        // Steps run in order: file, then registration, then subscription. If subscription
	        // fails, the wrapper is destroyed and dropped from the registry, the inner catch then
	        // deletes the file, and the outer catch logs and rethrows, leaving no trace of the
	        // task.
	        saveTaskToFileSystem(task);			
    		try {
    			registerTaskAsSapTriggerTask(task);		
    				try {
    					setStatusOfSapTriggerTask(task);
    				} catch (Exception e) {
    					deregisterSapTriggerTask(task);
    					taskManager.removeTask(task);
    					throw e;
    				}
    		} catch (Exception e) {
    			removeTaskFromFileSystem(task);
    			throw e;
    		}
		} catch(Exception e) {
			log.error("Failed save SAP trigger file.", e);
			throw e;
		}
	}

	private synchronized void registerTaskAsSapTriggerTask(Task task)
			throws Exception {
		// The wrapper is built with this manager and the task. It reaches the registry only after
		// its init succeeds, so a failed init leaves the registry unchanged.
		SapTriggerTask triggerTask;
		try {
			triggerTask = new SapTriggerTask(this, task);
			triggerTask.init();
		} catch (Exception e) {
			Res.log()
					.error(
							"Failed to create task. taskId="
									+ task.getTaskId(), e);
			throw e;
		}
		taskManager.addTask(triggerTask);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager#removeTask(com.zenlatix.ds.trigger.Task)
	 */	
	public synchronized void removeTask(final Task task) throws Exception {
		// Without a session the user is null and is passed to taskManager as it is.
		DSUser user = this.getSessionUser();
		if (taskManager.contains(user, task)) {
			Task registeredTask = taskManager.getRegisteredTask(user, task);
			// A running task is refused. The file is removed first, so if rm throws, the registry
			// entry and subscription stay as they were.
			if (!registeredTask.isRunning()) {
				try {
					removeTaskFromFileSystem(registeredTask);
				} catch(Exception e) {
					log.error("Failed removed SAP trigger. ", e);
					throw e;
				}
				deregisterSapTriggerTask(task);
				taskManager.removeTask(task);
			} else {
				throw new TaskRunningException("This task is running.");
			}
		} else {
			throw new IllegalArgumentException("Task(id=" 
					+ task.getTaskId() + ") is not found.");
		}
	}
	
	private synchronized void deregisterSapTriggerTask(Task task) throws Exception {
		// A task that has no wrapper is passed over without error.
		SapTriggerTask triggerTask = taskManager.getSapTriggerTask(task);
		if (triggerTask != null)
			triggerTask.destroy();
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager#updateTask(com.zenlatix.ds.trigger.Task)
	 */	
	public synchronized void updateTask(Task newTask) throws Exception {
		Assert.notNull(newTask, "newTask");

		DSUser user = this.getSessionUser();
		// The modification time and modifier are stamped on newTask before the registered task is
		// looked up.
		newTask.setModified(System.currentTimeMillis());
		newTask.setModifier(user.getName());
		Task registeredTask = taskManager.getRegisteredTask(user, newTask);
		if (registeredTask != null) {
			if (!registeredTask.isRunning()) {
				// A pair that another task has already is refused before the old task is removed.
				SapTrigger trigger = (SapTrigger) newTask.getTrigger();
				Task duplicateTask = searchTask(trigger.getIntegrationComponentName(), trigger.getEventName());
				// A match is refused only when it belongs to a different task id, so editing other
				// fields while keeping the same pair passes.
				if (duplicateTask != null && !duplicateTask.getTaskId().equals(registeredTask.getTaskId())) {
					throw new IllegalStateException(Res.getString(LocalKeys.TRIGGER_EXISTS));
				}
				// An update is a remove followed by an add. If addTask fails, it has already
				// undone its own steps; newTask is then saved disabled and registered without a
				// subscription, so it takes the old task's place in a disabled state and the
				// original error is rethrown.
				removeTask(registeredTask);
				try {
					addTask(newTask);
				} catch(Exception e) {
					newTask.setEnabled(false);
					saveTaskToFileSystem(newTask);
					registerTaskAsSapTriggerTask(newTask);					
					throw e;
				}				
			} else {
				throw new TaskRunningException("This task is running.");
			}
		} else {
			throw new IllegalArgumentException("Task(id=" 
					+ newTask.getTaskId() + ") is not found.");
		}
	}
	
    /* (non-Javadoc)
     * @see com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager#setEnabled(com.zenlatix.ds.trigger.Task, boolean)
     */
    public synchronized void setEnabled(Task newTask, boolean enabled)
            throws Exception {
    	DSUser user = this.getSessionUser();
    	if (taskManager.contains(user, newTask)) {
    		// The file is replaced before anything in memory changes, so a failed write leaves the
    		// registered task's flag and subscription as they were.
    		Task registeredTask = taskManager.getTask(user, newTask.getTaskId());
    		newTask.setEnabled(enabled);
    		try {
    			replaceTaskOnFileSystem(registeredTask, newTask); // remove first and save to FileSystem.
    		} catch(Exception e) {
    			log.error("Failed replace sap trigger.", e);
    			throw e;
    		}
    		registeredTask.setEnabled(enabled);
    		// This starts or stops the subscription to match the new flag.
    		setStatusOfSapTriggerTask(registeredTask);
    	} else {
			throw new IllegalArgumentException("Task(id=" 
					+ newTask.getTaskId() + ") is not found.");    		
    	}
    }
    
    private synchronized void setStatusOfSapTriggerTask(Task task) throws Exception {
		// The wrapper must already be registered. If starting or stopping throws, the task is
		// marked disabled before the error is rethrown.
		SapTriggerTask sapTriggerTask = taskManager.getSapTriggerTask(task);
		try {
			if (task.isEnabled()) {
				sapTriggerTask.startSubscribe();
			} else {
				sapTriggerTask.stopSubscribe();
			}
		} catch(Exception e) {
			task.setEnabled(false);
			throw e;
		}

    }
    
    /* (non-Javadoc)
     * @see com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager#isEnabled(com.zenlatix.ds.trigger.Task)
     */
    public synchronized boolean isEnabled(Task task) throws Exception {
    	DSUser user = this.getSessionUser();
    	Task registeredTask = taskManager.getRegisteredTask(user, task);
    	if (registeredTask != null) {
    		return registeredTask.isEnabled();
    	} else {
			throw new IllegalArgumentException("Task(id=" 
					+ task.getTaskId() + ") is not found.");
    	}
    }
	
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager#getTask(java.lang.String)
	 */
	public synchronized Task getTask(String taskId) throws Exception {	
		DSUser user = this.getSessionUser();
		return taskManager.getTask(user, taskId);
	}
	
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager#getAllTasks()
	 */
	public synchronized Task[] getAllTasks() throws Exception {
		DSUser user = this.getSessionUser();
		return taskManager.getAllTasks(user);
	}
	
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager#getAllTasksAsRoot()
	 */
	public synchronized Task[] getAllTasksAsRoot() throws Exception {
		return taskManager.getAllTasksAsRoot();
	}
	
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager#resetAllTasks(int)
	 */
	public synchronized void resetAllTasks(int triggerType) throws Exception {
        // Only type 4 is accepted. It delegates to resetAllTasks(), whose body is empty, so an
        // accepted call changes nothing.
        if (triggerType == 4) {
            resetAllTasks();
        } else {
            throw new IllegalArgumentException("invalid trigger type:"
                + triggerType);
        }
	}
	
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager#resetAllTasks()
	 */
	public synchronized void resetAllTasks() throws Exception {	
	}
	
	/* (non-Javadoc)
	 * @see com.zenlatix.ds.trigger.saptrigger.ISapTriggerManager#loadLegacyTask()
	 */
	public Task[] loadLegacyTask() throws Exception {
		// Returns null rather than an empty array, so callers must handle null.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.trigger.TaskEventListener#taskStart(com.zenlatix.ds.trigger.TaskEvent)
	 */
	public void taskStart(TaskEvent e) {
		Task startTask = e.getSourceTask();
		startTask.setLastExecuted(System.currentTimeMillis());
		// Status 3 is set at start. taskEnded switches it to 1 only while the task is still
		// enabled, so a task disabled during its run keeps 3.
		startTask.setTaskStatus(3);
		log.info("Task started:" + startTask);
	}

	/* (non-Javadoc)
	 * @see com.zenlatix.ds.trigger.TaskEventListener#taskEnded(com.zenlatix.ds.trigger.TaskEvent)
	 */
	public void taskEnded(TaskEvent e) {
		Task task = e.getSourceTask();
		ScriptRunnerResult result = task.getResult();
		// Used only in the log line when the task has no result.
		int status = -20001;
		if (result != null) {
			status = result.getExitStatus();
		}
		if (task.isEnabled()) {
	        task.setTaskStatus(1);
	    }
		
		log.info("Task ended:"
				+ "(" + status + ") " + task.toString());
	}
   
	/**
	 * Files are read as root so the tasks of every owner are loaded. A registration or
	 * subscription failure is logged, and the loop goes on with the next task.
	 */
	private void loadTasksFromFileSystem() throws Exception {
		DataSpiderSessionManager session = getSessionManager();
		final LoadTriggerForFileSystem loader = new SapTriggerLoadForFileSystemAction();
		
		session.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				// Fills the shared taskManager from confDir with root rights, so tasks of every
				// owner are read. The following getAllTasksAsRoot then sees them all for
				// registration.
				TriggerManagerUtil.loadTasksFromDirectory(
						context, 
						loader, 
						confDir,  
						taskManager);
				return null;
			}
		});
		
		Task[] tasks = getAllTasksAsRoot();
		for (Task task : tasks) {
			try {
				registerTaskAsSapTriggerTask(task);
				// Starts the subscription only for enabled tasks. A failure marks that task
				// disabled in memory.
				setStatusOfSapTriggerTask(task);
			} catch (Exception e) {
				log.error("Failed to start task. taskId=" + task.getTaskId(), e);
			}
		}
	}	
	
	private void saveTaskToFileSystem(final Task task) throws Exception {
		DataSpiderSessionManager session = getSessionManager();
		final SaveTriggerForNodeAction saver = new SapTriggerSaveForFileSystemAction();
		
		session.doAsRoot(new DataSpiderSessionManager.Action() {
			public Object run() throws Exception {
				// The save runs as root into the shared confDir. SapTriggerSaveForFileSystemAction
				// writes the trigger-specific part of the task node.
				TriggerManagerUtil.saveTask(
						context,  
						saver, 
						task, 
						confDir);
				return null;
			}
		});
	}	
	
	private void removeTaskFromFileSystem(Task task) throws Exception {
		FileManager fileManager = (FileManager) context.getModuleProxy(FileManager.class);
	    // For example, owner "alice" and trigger name "orderEvt" give confDir + SEPARATOR +
	    // "alice@orderEvt". Unlike save and load, this call is not wrapped in doAsRoot.
	    String fileName = task.getOwner() + "@" + task.getTrigger().getTriggerName();
        String filePath = confDir + DataSpiderSystem.SEPARATOR + fileName;
        fileManager.rm(filePath);
	}
	
	/**
	 * Removes first. If the save then fails, the old task is saved back.
	 */
	private void replaceTaskOnFileSystem(Task oldTask, Task newTask) throws Exception {
		removeTaskFromFileSystem(oldTask);
		try {
			saveTaskToFileSystem(newTask);
		} catch (Exception e) {
			// A save that failed while writing leaves a partial file in the old one's place.
			try {
				removeTaskFromFileSystem(oldTask);
			} catch (Exception ignore) {
			}
			// If restoring the old task also throws, that exception propagates in place of e.
			saveTaskToFileSystem(oldTask);
			throw e;
		}
	}

	/**
	 * search Task by Integration Component Name & Event Name
	 * @param icName Integration Component Name
	 * @param evtName Event Name
	 * @return a instance of Task
	 */
	Task searchTask(String icName ,String evtName){
		// Blank names are rejected before any lookup.
		Assert.notNullNorBlank(icName, "IntegrationComponent Name");
		Assert.notNullNorBlank(evtName, "Event Name");
		
		Task[] allTasks = null;
		try {
			allTasks = getAllTasksAsRoot();
		} catch(Exception e){
			// A failure to list the tasks reads as "no match", so callers then treat the pair as
			// free.
			return null;
		}
		
		int length = allTasks.length;
		for (int i = 0; i < length; i++) {
			Task aTask = (Task) allTasks[i];

			// Every registered task is cast to SapTrigger. The first task whose component and
			// event both match exactly is returned.
			SapTrigger trigger = (SapTrigger)aTask.getTrigger();
			String icn = trigger.getIntegrationComponentName();
			String evn = trigger.getEventName();
			if (icName.equals(icn) && evtName.equals(evn)){
				return aTask;
			}			
		}
		return null;		
	}

	private DataSpiderSessionManager getSessionManager() throws Exception {
		return (DataSpiderSessionManager)context
				.getModuleProxy(DataSpiderSessionManager.class);
	}
	
	private DSUser getSessionUser() throws Exception {
		DataSpiderSessionManager manager = getSessionManager();
		
		Session session = manager.getSession();
		// No session gives a null user, which callers pass on to taskManager.
		if ( session == null )
			return null;
		
		return session.getDSUser();
	}
}
