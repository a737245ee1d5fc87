package com.zenlatix.ds.kernel.modules.cm.sapbc;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.io.MoveOption;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.version.ComponentInfo;
import com.zenlatix.ds.common.version.ComponentInfoMap;
import com.zenlatix.ds.common.version.JarInfo;
import com.zenlatix.ds.kernel.modules.cm.sapbc.compat.CompatSapBCTriggerServlet;
import com.zenlatix.ds.kernel.share.modules.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.share.modules.DataSpiderWebContainer;
import com.zenlatix.ds.kernel.share.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.kernel.share.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.kernel.share.trigger.TriggerConvertor;
import com.zenlatix.ds.kernel.share.trigger.TriggerManagerUtil;
import com.zenlatix.ds.kernel.share.trigger.UserTaskManager;
import com.zenlatix.ds.trigger.DuplicateTriggerException;
import com.zenlatix.ds.trigger.Task;
import com.zenlatix.ds.trigger.TaskEvent;
import com.zenlatix.ds.trigger.TaskEventListener;
import com.zenlatix.ds.trigger.TaskRunningException;
import com.zenlatix.ds.trigger.Trigger;
import com.zenlatix.ds.trigger.sapbctrigger.ISapBCTriggerManager;
import com.zenlatix.ds.trigger.sapbctrigger.SapBCTrigger;
import com.zenlatix.ds.trigger.sapbctrigger.SapBCTriggerImpl;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Properties;

/**
 * Callers must run setModuleContext before init, and init before startService, because every
 * module proxy lookup goes through context.
 */
public class SapBCTriggerManager implements ModuleComponent, ISapBCTriggerManager, TaskEventListener, ModuleService {
    /**
     * Static, so every instance of this class shares one task registry, and all task reads and
     * writes below go through it.
     */
    private static final UserTaskManager USER_TASK_MANAGER = new UserTaskManager();

    private SapBCTriggerServlet servlet;
    private CompatSapBCTriggerServlet compatServlet;

    /**
     * Directory that holds one file per task, set by init from trigger.sapbc.conf.dir or else /etc
     * plus the separator plus sapbc_trigger.
     */
    private String sapBCTriggerBaseDir;

    /**
     * Stays false unless a license check in init returns; isAccept reports it.
     */
    private boolean isAccepted = false;

    /**
     * Context path prefix built in init; for example, a context name ds gives /ds.
     */
    private String documentBase;
    
    private ModuleContext context;
    private LogAPI log = Res.log();

    public SapBCTriggerManager(){}

    public void setModuleContext(ModuleContext context) throws Exception {
        this.context = context;
    }

    public void init() throws Exception {
        // A missing resource leaves props empty, so the default directory applies.
        Properties props = loadProperties();

        sapBCTriggerBaseDir = props.getProperty( "trigger.sapbc.conf.dir",
            "/etc" + DataSpiderSystem.SEPARATOR + "sapbc_trigger" );
        try {
            // checkLicense either returns true or throws. If it throws and the migration kit is
            // absent, the same exception leaves init and no servlet is registered.
            isAccepted = checkLicense( SapBCTriggerImpl.getModuleComponentName(),
                                    SapBCTriggerImpl.getPermittedPackageType() );
        } catch( Exception e ){
            // license check in MigrationKit
            MigrationManager migrationManager = (MigrationManager) context.getModuleProxy( MigrationManager.class );
            if( migrationManager.isMigrationKitInstalled() == true ){
                isAccepted = checkLicense( SapBCTriggerImpl.getModuleComponentNameForMigration(),
                                           SapBCTriggerImpl.getPermittedPackageType() );
            } else {
                throw e;
            }
        }
        // The web container is looked up here and again in each start method; each lookup goes
        // through the same context.
        DataSpiderWebContainer container = (DataSpiderWebContainer)context.getModuleProxy(DataSpiderWebContainer.class);
        documentBase = "/" + container.getDataspiderContextName();

        // Registration comes last, after isAccepted and documentBase are set on this manager,
        // which each servlet receives.
        startServlet();
        startCompatibilityServlet();
    }
    private void startServlet() throws Exception {
        servlet = new SapBCTriggerServlet( context, this );
        DataSpiderWebContainer container = (DataSpiderWebContainer)context.getModuleProxy(DataSpiderWebContainer.class);
        container.addServlet( "/sapbc/*", servlet );
    }
    private void startCompatibilityServlet() throws Exception {
        MigrationManager migrationManager = (MigrationManager) context.getModuleProxy( MigrationManager.class );
        // Without the migration kit, compatServlet stays null, and stopCompatibilityServlet then
        // has nothing to destroy.
        if( migrationManager.isMigrationKitInstalled() == true ){
            compatServlet = new CompatSapBCTriggerServlet( context, this );
            DataSpiderWebContainer container = (DataSpiderWebContainer)context.getModuleProxy(DataSpiderWebContainer.class);
            container.addServlet( "/servlet/*", compatServlet );
        }
    }

    private Properties loadProperties() throws Exception {
        InputStream inStream = null;
        Properties props = new Properties();
        try {
            // The resource is read through the module's own class loader, so it is looked up on
            // this module's classpath.
            inStream = context.getModuleClassLoader()
                              .getResourceAsStream( "META-INF/sapbc_trigger.properties" );
            if( inStream != null ){
                props.load( inStream );
            }
        }
        finally {
            // Closed in finally so the stream is released even when load throws.
            if( inStream != null ){
                inStream.close();
            }
        }
        return props;
    }
    public void destroy() throws Exception {}

    /**
     * Package-private. Any exception from the license manager propagates, so a true return only
     * means nothing was thrown.
     */
    boolean checkLicense( String moduleComponentName, int[] permittedPackageType )
        throws Exception {
        LicenseManager licenseManager
                           = (LicenseManager) context.getModuleProxy(LicenseManager.class);
        // ライセンスチェック 例外は全て呼び出し元へ
        licenseManager.checkLicense( moduleComponentName, permittedPackageType );
        return true;
    }
    /**
     * Scans the jar metadata of each installed component for an implementation title equal to
     * relativeAdapterName. An empty component map gives false, and any exception is logged and
     * also gives false.
     */
    boolean checkRelativeAdapter(String relativeAdapterName) {
        boolean isFound;
        try {
            VersionManager versionManager
                        = (VersionManager) context.getModuleProxy(VersionManager.class);
            ComponentInfoMap componentInfoMap = versionManager.loadComponentInfo();
            Collection< ComponentInfo > collection = componentInfoMap.values();            
            if (collection == null || collection.size() == 0) return false;

            ComponentInfo [] componentInfos = collection.toArray(new ComponentInfo[0]);  
            
            isFound = false;
            for (ComponentInfo componentInfo : componentInfos) {
               JarInfo jarInfo = componentInfo.getJarInfo();
               // Components with no jar info or a null title are skipped and cannot match.
               if (jarInfo != null) {

                   if ( (jarInfo.getImplTitle() != null) &&
                        (jarInfo.getImplTitle().equals( relativeAdapterName )) ) {
                       isFound = true;
                       break;
                   }
               }
            }
        }
        catch (Exception e) {
            isFound = false;
            log.error("Failed check the Relative Adapter of SAPBC Trigger.", e);
        }
        return isFound;
    }

    public void startService() throws Exception {
        try {
            // On failure the error is logged and rethrown, so starting the service fails instead
            // of running with a partly filled registry.
            loadTasksFromFileSystem();
        }
        catch( Exception e ){
            log.error( "Faild load SAPBC trigger files.", e );
            throw e;
        }
    }
    public void stopService() {
        try {
            // The finally block means the compatibility servlet is still destroyed even if
            // destroying the main servlet throws.
            stopServlet();
        } finally {
            stopCompatibilityServlet();
        }
    }
    private void stopServlet() {
        if( servlet != null ) servlet.destroy();            
    }
    private void stopCompatibilityServlet() {
        if( compatServlet != null ) compatServlet.destroy();            
    }

    public boolean isAccept() {
        return isAccepted;
    }
    /**
     * URLの重複チェック
     * @param target                                  チェック対象
     * @param newAccessUrlValue                       URL
     * @param newIsCompatibilityConfigurationDisabled compatibility configuration disabled flag
     * @return TRUE:duplicate, FALSE:not duplicate
     */
    public boolean isRegistered( SapBCTrigger target, String newAccessUrlValue, boolean newIsCompatibilityConfigurationDisabled )
    throws Exception {
        // Scans the tasks of all users, not only the session user's. The target itself is skipped
        // through equals, so a trigger does not clash with its own URL.
        for( Task task : getAllTasksAsRoot() ){
            SapBCTrigger trigger = ( SapBCTrigger ) task.getTrigger();
            if (!trigger.equals(target)) {
                String triggerUrl = trigger.getAccessUrl();
                //for duplication of public access url.
                // get trigger's isCompatibilityConfigurationDisabled,
                // and compare with parameter's isCompatibilityConfigurationDisabled
                boolean triggerIsCompatibilityConfigurationDisabled
                                                      = trigger.isCompatibilityConfigurationDisabled();
                // A clash needs both an equal URL and an equal compatibility flag; for example, /a
                // with the flag false and /a with the flag true can coexist.
                if( (triggerIsCompatibilityConfigurationDisabled == newIsCompatibilityConfigurationDisabled) &&
                    (triggerUrl.equals(newAccessUrlValue)) ){
                    return true;
                }
            }
        }
        return false;
    }
    //
    // ISapBCTriggerManager methods
    //
    public synchronized Task getTask( String taskId ) throws Exception {
        // Lookups are limited to the session user; getSessionUser returns null when no session is
        // bound.
        DSUser user = getSessionUser();
        return USER_TASK_MANAGER.getTask(user, taskId);
    }

    public synchronized void addTask(Task newTask) throws Exception {
        // The steps run in order: type check, duplicate URL check, file write, then registry
        // insert. If the write fails, the registry is left unchanged.
        Trigger trigger = newTask.getTrigger();
        // instanceof is false for null, so a task with a null trigger is rejected here as well.
        if( !( trigger instanceof SapBCTrigger ) ){
            throw new IllegalArgumentException( "trigger is not SAPBCTrigger" + trigger );
        }
        SapBCTrigger sapbcTrigger = ( SapBCTrigger ) trigger;
        if( isRegistered( sapbcTrigger,
                          sapbcTrigger.getAccessUrl(),
                          sapbcTrigger.isCompatibilityConfigurationDisabled() ) ){
            throw new DuplicateTriggerException( "duplicate trigger path:"
                                             + sapbcTrigger.getAccessUrl()
                                             + "(" + sapbcTrigger.isCompatibilityConfigurationDisabled() + ")" );
        }
        try {
            saveTaskForFileSystem( newTask );
        } catch( Exception e ) {
            log.error("Failed to save SAP BC Trigger.: ", e);
            throw e;
        }
        USER_TASK_MANAGER.addTask( newTask );
    }

    public synchronized void removeTask(Task task) throws Exception {
        DSUser user = getSessionUser();
        // Only a task the session user can see may be removed, and a running task is refused.
        if( USER_TASK_MANAGER.contains(user, task) == false ){
            throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found.");
        }
        
        Task registeredTask = USER_TASK_MANAGER.getRegisteredTask(user, task);
        if( registeredTask.isRunning() ){
            throw new TaskRunningException( "This task is running." );
        }
        
        try {
            // The file is deleted before the registry entry, so a failed delete leaves the task
            // registered.
            removeTaskForFileSystem( registeredTask );
        } catch( Exception e ) {
            log.error("Failed to remove SAP BC Trigger.: ", e);
            throw e;
        }
        USER_TASK_MANAGER.removeTask(task);
    }

    // タスクの有効化はここでやる。
    public synchronized void setEnabled(Task newTask, boolean enabled) throws Exception {
        DSUser user = getSessionUser();
        if (USER_TASK_MANAGER.contains(user, newTask) == false ){
            throw new IllegalArgumentException( "Task(id=" + newTask.getTaskId()
                                                + ") is not found." );
        }
        Task registeredTask = USER_TASK_MANAGER.getRegisteredTask(user, newTask);
        // The flag is set on the caller's task object, and that object then replaces the stored
        // one on disk and in the registry.
        newTask.setEnabled( enabled );
        try {
            replaceTaskForFileSystem( registeredTask, newTask );
        } catch( Exception e ) {
            log.error( "Failed replace SAPBC trigger.", e );
            throw e;
        }
        // The registry is replaced only after the file replacement returned without an exception.
        USER_TASK_MANAGER.replaceTask(registeredTask, newTask);
    }

    // セッションユーザのすべてのタスクを取得している
    public synchronized Task[] getAllTasks() throws Exception {
        DSUser user = getSessionUser();
        // Returns only the tasks visible to the session user, unlike getAllTasksAsRoot.
        return USER_TASK_MANAGER.getAllTasks(user);
    } 

    public synchronized boolean isEnabled(Task task) throws Exception {
        DSUser user = getSessionUser();    
        Task registeredTask = USER_TASK_MANAGER.getRegisteredTask(user, task);
        if( registeredTask != null ) {
            return registeredTask.isEnabled();
        } else {
            throw new IllegalArgumentException( "Task(id=" + task.getTaskId() + ") is not found." );    
        }
        
    }

    public synchronized void updateTask(Task newTask) throws Exception {
        Assert.notNull( newTask, "task" );

        DSUser user = getSessionUser();   
        // The modification time and the user name are stamped on the new task before the lookup,
        // so both are saved with its file.
        newTask.setModified(System.currentTimeMillis());
        newTask.setModifier(user.getName());
        Task registeredTask = USER_TASK_MANAGER.getRegisteredTask(user, newTask);

        if( registeredTask != null ){
            if(registeredTask.isRunning()) {
                throw new TaskRunningException( "This task is running." );
            }

            SapBCTrigger newTrigger = ( SapBCTrigger ) newTask.getTrigger();
            // The registered trigger is passed as the target, so the task's own entry is skipped
            // and keeping the same URL is not treated as a duplicate.
            if( isRegistered( ( SapBCTrigger ) registeredTask.getTrigger(),
                              newTrigger.getAccessUrl(),
                              newTrigger.isCompatibilityConfigurationDisabled() ) ){
                throw new DuplicateTriggerException( "duplicate trigger path:"
                                                 + newTrigger.getAccessUrl()
                                                 + "(" + newTrigger.isCompatibilityConfigurationDisabled() + ")" );
            }

            try {
                replaceTaskForFileSystem( registeredTask, newTask );
            } catch( Exception e ) {
                log.error("Failed replace SAPBC trigger.", e);
                throw e;
            }

            USER_TASK_MANAGER.replaceTask(registeredTask, newTask);
        } else {
            throw new IllegalArgumentException( "Task(id=" + newTask.getTaskId()
                                                + ") is not found." );
        }
    }

    public synchronized void resetAllTasks( int triggerType ) throws Exception {
        // Any value other than 5 is rejected; 5 goes on to the no-argument form.
        if( triggerType != 5 ){
            throw new IllegalArgumentException( "invalid trigger type:" + triggerType );
        }
        resetAllTasks();
    }
    public synchronized void resetAllTasks() throws Exception {
    }
    public synchronized Task[] getAllTasksAsRoot() throws Exception {
        // Returns the tasks of every owner, without the per-user filtering that the other getters
        // apply.
        return USER_TASK_MANAGER.getAllTasksAsRoot();
    }
    /**
     * Reads the single legacy task file. A FileNotFoundException returns an empty array and moves
     * nothing.
     */
    public Task[] loadLegacyTask() throws Exception {
        FileManager manager = (FileManager) context.getModuleProxy( FileManager.class );
        LoadTriggerForFileSystem loader = new SapBCTriggerLoadForFileSystemAction();

        InputStream inStream = null;
        Task[] tasks = null;
        try {
            inStream = manager.getInputStream( "/etc/sapbctrigger.xml" );
            tasks = TriggerConvertor.loadTasks( inStream, loader );
        } catch( FileNotFoundException e ){
            return new Task[0];
        } finally {
            if( inStream != null ){
                inStream.close();
            }
        }
        // After a successful read, the file is renamed with a .converted suffix and overwrites any
        // earlier one, so the same file is not read again under its old name.
        manager.mv( "/etc/sapbctrigger.xml", "/etc/sapbctrigger.xml.converted",
            new MoveOption( MoveOption.OVERWRITE ) );
        return tasks;
    }

    //
    // TaskEvent listener methods
    //

    public void taskStart( TaskEvent e ) {
        Task task = e.getSourceTask();
        task.setLastExecuted( System.currentTimeMillis() );
        // Stamps the start time and status code 3 on the task that raised the event.
        task.setTaskStatus( 3 );
        log.info( "Task started:" + task.toString() );
    }
    public void taskEnded( TaskEvent e ) {
        Task task = e.getSourceTask();
        task.setTaskStatus( 1 );
        ScriptRunnerResult result = task.getResult();
        // -20001 is logged when the task has no result; otherwise the result's exit status is
        // logged.
        int status = -20001;
        if( result != null ) {
            status = result.getExitStatus();
        }
        log.info( "Task ended:(" + status + ") " + task.toString() );
    }

    public LogAPI log(){
        return log;
    }


    public String getDocumentBase() {
        return documentBase;
    }

    //
    // Private methods
    //
    private void loadTasksFromFileSystem() throws Exception {
        DataSpiderSessionManager session = getSessionManager();
        final LoadTriggerForFileSystem loader = new SapBCTriggerLoadForFileSystemAction();
        // Loading runs inside doAsRoot, so the directory is read under the root identity rather
        // than the session user's.
        session.doAsRoot( new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                TriggerManagerUtil.loadTasksFromDirectory( context,
                                                           loader, sapBCTriggerBaseDir, USER_TASK_MANAGER );
                return null;
            }
        });
    }

    private void saveTaskForFileSystem( final Task task ) throws Exception {
        DataSpiderSessionManager session = getSessionManager();
        final SaveTriggerForNodeAction saver = new SapBCTriggerSaveForFileSystemAction();
        // Writing also runs as root, with the file placed under sapBCTriggerBaseDir by
        // TriggerManagerUtil.
        session.doAsRoot( new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                TriggerManagerUtil.saveTask( context,
                                           saver, task, sapBCTriggerBaseDir );
                return null;
            }
        });
    }
    
    private void removeTaskForFileSystem(Task task) throws Exception {
        FileManager fileManager = (FileManager) context.getModuleProxy(FileManager.class);
        // The file name is owner@triggerName; for example, owner admin and trigger t1 give
        // admin@t1 under the base directory. This delete does not run inside doAsRoot.
        String fileName = task.getOwner() + "@" + task.getTrigger().getTriggerName();
        String filePath = sapBCTriggerBaseDir + DataSpiderSystem.SEPARATOR + fileName;
        fileManager.rm( filePath );
    }

    private void replaceTaskForFileSystem( Task oldTask, Task newTask ) throws Exception {
        // The old file is removed before the new one is written.
        removeTaskForFileSystem( oldTask );
        try {
            saveTaskForFileSystem( newTask );
        } catch( Exception e ) {
            // Put the old file back. A save that failed while writing leaves a partial file in its place.
            try {
                // Any error from this removal is ignored, so the old task is still rewritten.
                removeTaskForFileSystem( oldTask );
            } catch( Exception ignore ) {
            }
            // If this rewrite also throws, its exception leaves the method in place of e.
            saveTaskForFileSystem( oldTask );
            throw e;
        }
    }
  
    private DataSpiderSessionManager getSessionManager() throws Exception  {
        return (DataSpiderSessionManager) context.getModuleProxy( DataSpiderSessionManager.class );
    }
    
    /**
     * Returns null when no session is bound to the current caller; otherwise returns that
     * session's user.
     */
    private DSUser getSessionUser() throws Exception {
        DataSpiderSessionManager manager = getSessionManager();
        
        Session session = manager.getSession();    
        if (session == null) 
            return null;

        return session.getDSUser();
    }
}
