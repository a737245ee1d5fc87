/*
 * Runs an SAP BC trigger module: it checks the license, registers HTTP servlets in the web
 * container, and keeps trigger tasks in a shared in-memory store that is mirrored to XML files
 * under the module's config directory. The module's lifecycle calls init first, which sets the
 * license flag and the document base and registers the servlets, and then startService, which
 * loads saved tasks from disk into the store. Task-changing methods first write to the file system
 * and only then update the in-memory store, so a failed write leaves memory unchanged. Before a
 * task is stored, the duplicate check compares its access URL and compatibility flag against every
 * other task, whatever its user. Wizard values are converted into trigger fields and back with the
 * same keys.
 */
package com.zenlatix.ds.trigger.sapbc;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.kernel.modules.VersionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.trigger.DuplicateTriggerException;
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
import com.zenlatix.ds.common.version.ComponentInfo;
import com.zenlatix.ds.common.version.ComponentInfoMap;
import com.zenlatix.ds.common.version.JarInfo;
import com.zenlatix.ds.trigger.common.AbstractTriggerModuleComponent;
import com.zenlatix.ds.trigger.mgr.TriggerModuleMetaDataImpl;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTrigger;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTriggerImpl;
import com.zenlatix.ds.trigger.sapbc.common.SapBCTriggerOperation;
import com.zenlatix.ds.trigger.sapbc.compat.CompatSapBCTriggerServlet;
import com.zenlatix.ds.trigger.sapbc.wizard.SapBCTriggerWizard;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Properties;

/**
 * Trigger {@link SapBCTrigger} の個々のタスクのための,
 * Spi の実装クラス.
 */
public class SapBCTriggerModuleComponent extends AbstractTriggerModuleComponent
        implements SapBCTriggerOperation, TaskEventListener {

    /**
     * 設定ファイルが保存されるディレクトリ名.
     */
    private static final String CONF_DIR_NAME = "sapbc_trigger";

    /**
     * 設定ファイルが対称のディレクトリの内部パス.
     */
    private static final String CONF_DIR =
            "/etc" + DataSpiderSystem.SEPARATOR + CONF_DIR_NAME;

    /**
     * ACLの設定ファイルのファイル名.
     */
    private static final String ACL_FILE_NAME = "sapbc_trigger_acl.xml";

    /**
     * ユーザIDとTaskの集合をペアにしてタスクを管理するクラス.
     */
    private static final UserTaskManager USER_TASK_MANAGER = new UserTaskManager();

    /**
     * SAPBC trigger servlet
     */
    private SapBCTriggerServlet servlet;

    /**
     * Compatibility SAPBC trigger servlet
     */
    private CompatSapBCTriggerServlet compatServlet;

    /**
     * ライセンスのアクセプト.
     */
    private boolean isAccepted = false;

    /**
     * ドキュメントベース
     */
    private String documentBase;
    


    /**
     * {@inheritDoc}
     * 
     */
    public void init() throws Exception {
        // Tries the regular component name first; checkLicense either throws or returns true, so
        // isAccepted is true whenever init gets past this block.
        try {
            isAccepted = checkLicense(
                    SapBCTriggerImpl.getModuleComponentName(),
                    SapBCTriggerImpl.getPermittedPackageType());
        } catch (Exception e) {
            // If the regular check fails, the migration component name is tried only when the
            // migration kit is installed; otherwise the original exception is rethrown and init
            // stops.
            MigrationManager migrationManager = getModuleContext()
                    .getProxy(MigrationManager.class);
            if (!migrationManager.isMigrationKitInstalled()) {
                throw e;
            }
            isAccepted = checkLicense(
                    SapBCTriggerImpl.getModuleComponentNameForMigration(),
                    SapBCTriggerImpl.getPermittedPackageType());
        }

        final DataSpiderWebContainer container = getModuleContext()
                .getProxy(DataSpiderWebContainer.class);
        // The document base is the web app context path with a leading slash; it is set only here,
        // so getDocumentBase returns null before init runs.
        this.documentBase = "/" + container.getDataspiderContextName();

        // Servlets are registered after the license check, so a failed check means no servlet is
        // ever added.
        startServlet();
        startCompatibilityServlet();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void destroy() throws Exception {
    	// NOP
    }

    /**
     * WebContainer に HTTPServlet を登録する.
     */
    private void startServlet() throws Exception {
        TriggerModuleContext context = getModuleContext();
        // The servlet keeps this component as a callback, so it can reach the task store and the
        // license flag.
        servlet = new SapBCTriggerServlet(context, this);
        DataSpiderWebContainer container = context
                .getProxy(DataSpiderWebContainer.class);
        // Every request under /sapbc/ in the container goes to this servlet.
        container.addServlet("/sapbc/*", servlet);
    }

    /**
     * 移行キットがインストールされている場合, 互換用の HTTPServlet を登録する.
     */
    private void startCompatibilityServlet() throws Exception {
        TriggerModuleContext context = getModuleContext();

        MigrationManager migrationManager = context
                .getProxy(MigrationManager.class);
        // The compatibility servlet exists only with the migration kit; otherwise compatServlet
        // stays null and stopCompatibilityServlet skips it.
        if (migrationManager.isMigrationKitInstalled()) {

            compatServlet = new CompatSapBCTriggerServlet(this);
            DataSpiderWebContainer container = getModuleContext()
                    .getProxy(DataSpiderWebContainer.class);
            container.addServlet("/servlet/*", compatServlet);
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void startService() throws Exception {
        try {
            // Saved tasks are read from CONF_DIR into USER_TASK_MANAGER; a failure is logged and
            // rethrown, so the service does not start with a partial task set.
            loadTasksFromFileSystem();
        } catch (Exception e) {
            log().error("Faild load SAPBC trigger files.", e);
            throw e;
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void stopService() {
        try {
            // stopServlet runs first; the finally block still stops the compatibility servlet if
            // it throws.
            stopServlet();
        } finally {
        	// 例外が発生した場合でもCompatServletの停止は行う.
        	stopCompatibilityServlet();
        }
    }

    /**
     * WebContainer から HTTPServlet の登録を解除する.
     * 
     * プラグインの停止時に呼び出される.
     */
    private void stopServlet() {
        // The null check covers stopService being called when init did not reach startServlet.
        if (servlet != null) {
            servlet.destroy();
        }
    }

    /**
     * 互換用の HTTPServlet を停止する.
     */
    private void stopCompatibilityServlet() {
        if (compatServlet != null) {
            compatServlet.destroy();
        }
    }

    /**
     * ライセンスのアクセプトを返す.
     * 
     * @return アクセプトとしてロードしている場合、true
     */
    public boolean isAccept() {
        return isAccepted;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public boolean isRegistered(String taskId, String newAccessUrlValue, boolean newIsCompatibilityConfigurationDisabled) throws Exception {
        // Scans every task of every user, so an access URL is unique across the whole module and
        // not per user.
        Task[] tasks = getAllTasksAsRoot();

        for (Task task : tasks) {
            // Skips the task being saved, so an update that keeps its own URL does not count as a
            // duplicate of itself.
            if (task.getTaskId().equals(taskId)) {
                continue;
            }
            SapBCTrigger trigger = (SapBCTrigger) task.getTrigger();
            String triggerUrl = trigger.getAccessUrl();
            boolean triggerIsCompatibilityConfigurationDisabled = trigger.isCompatibilityConfigurationDisabled();
            // A clash needs both the same compatibility flag and an equal URL; for example "/a"
            // with false and "/a" with true are both allowed.
            if (triggerIsCompatibilityConfigurationDisabled == newIsCompatibilityConfigurationDisabled) {
	            if (triggerUrl.equals(newAccessUrlValue)) {
	                return true;
	            }
            }
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    public Properties getTriggerProperties() {
        // The resource is read again on every call; if it is missing or an IOException occurs, the
        // result is an empty Properties.
        Properties props = new Properties();
        try {
            InputStream in = null;
            try{
	            in = getModuleContext().getClassLoader()
	                    .getResourceAsStream("META-INF/sapbc_trigger.properties");
	            if (in != null) {
	                props.load(in);
	            }
            }finally{
            	if(in != null){
            		in.close();
            	}
            }
        } catch (IOException e) {
            // NOP
        }
        // A clone is returned, so callers that change the result do not change anything kept here.
        return (Properties) props.clone();
    }

    /**
     * {@inheritDoc}
     * 
     */
    public TriggerModuleMetaData getMetaData() throws Exception {
        // Starts from the base metadata and adds labels, variable mappings and the dialog launcher
        // class name for this module.
        TriggerModuleMetaDataImpl metaData = createBasicMetaData();
        TriggerModuleInfo info = metaData.getModuleInfo();
        info.setLabel(Messages.getString("trigger.name"));
        info.setShortLabel(Messages.getString("trigger.shortname"));

        // Script input and output mappings are both shown and both required.
        info.setShowScriptInputVariableMapping(true);
        info.setScriptInputVaribleRequired(true);
        info.setShowScriptOutputVariableMapping(true);
        info.setScriptOutputVaribleRequired(true);

        info.setShowEnvironmentVariable(true);

        info.setDialogLauncherClassName("com.zenlatix.ds.studio.myapps.triggers.dialogs.sapbc.SapBCTriggerDialogLauncher");

		// One input group holds a single XML input variable bound to trigger.standardInput; the
		// output group below binds trigger.standardOutput the same way.
		TriggerVariableGroup inputGroup = new TriggerVariableGroup(
				Messages.getString("triggervariable.inputgroup.name"));
		inputGroup.addTriggerVariable(new TriggerVariable(Messages
				.getString("triggervariable.xmlinput"),
				"trigger.standardInput"));
		metaData.setInputVariables(new TriggerVariableGroup[] { inputGroup });
		
        TriggerVariableGroup outputGroup = new TriggerVariableGroup(
                Messages.getString("triggervariable.outputgroup.name"));
        outputGroup.addTriggerVariable(new TriggerVariable(Messages
                .getString("triggervariable.xmloutput"),
                "trigger.standardOutput"));
        metaData.setOutputVariables(new TriggerVariableGroup[] { outputGroup });
        
        return metaData;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public Wizard createWizard(String taskId, Properties props) throws Exception {
        // A new wizard is built on each call; taskId may be null for a task that has no id yet.
        return new SapBCTriggerWizard(this, getModuleContext(), taskId, props);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getConfDirName() throws Exception {
        return CONF_DIR_NAME;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getAclFileName() throws Exception {
        return ACL_FILE_NAME;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public synchronized Task getTask(String taskId) throws Exception {
        // Lookups are limited to the current session user's tasks.
        DSUser user = getSessionUser();
        return USER_TASK_MANAGER.getTask(user, taskId);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public synchronized void addTask(Task newTask) throws Exception {
        Trigger trigger = newTask.getTrigger();
        // Only SAP BC triggers are accepted; a null trigger also fails this instanceof test.
        if (!(trigger instanceof SapBCTrigger)) {
            throw new IllegalArgumentException(
                    "trigger is not SAPBCTrigger" + trigger);
        }
        SapBCTrigger sapbcTrigger = (SapBCTrigger) trigger;
        // Rejects the task if another task already uses the same URL with the same compatibility
        // flag.
        if (isRegistered(newTask.getTaskId(), sapbcTrigger.getAccessUrl(), sapbcTrigger.isCompatibilityConfigurationDisabled())) {
            throw new DuplicateTriggerException(
                    "duplicate trigger path:" + sapbcTrigger.getAccessUrl() + "(" + sapbcTrigger.isCompatibilityConfigurationDisabled() + ")");
        }

        try {
            // The file is written before the store is updated, so a failed save leaves the
            // in-memory tasks unchanged.
            saveTaskForFileSystem(newTask);
        } catch (Exception e) {
            log().error("Failed to save SAP BC Trigger.: ", e);
            throw e;
        }

        // Reached only after a successful save, so memory and disk stay in step.
        USER_TASK_MANAGER.addTask(newTask);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public synchronized void setEnabled(Task newTask, boolean enabled) throws Exception {
        DSUser user = getSessionUser();
        // Only a task the session user already owns can be toggled; otherwise
        // IllegalArgumentException is thrown.
        if (USER_TASK_MANAGER.contains(user, newTask)) {
            Task registeredTask = USER_TASK_MANAGER.getRegisteredTask(user, newTask);
            // The flag is set on the caller's object before saving, so it stays changed even if
            // the replace below fails.
            newTask.setEnabled(enabled);
            try {
                // Replaces the registered task's file with the new one; a failure is logged and
                // rethrown before the store is touched.
                replaceTaskForFileSystem(registeredTask, newTask);
            } catch (Exception e) {
                log().error("Failed replace SAPBC trigger.", e);
                throw e;
            }
            USER_TASK_MANAGER.replaceTask(registeredTask, newTask);
        } else {
            throw new IllegalArgumentException("Task(id="
                    + newTask.getTaskId() + ") is not found.");
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    public synchronized void updateTask(Task newTask) throws Exception {
        // A null task fails at once, before any field is set or lookup is made.
        Assert.notNull(newTask, "task");

        DSUser user = getSessionUser();
        // The modified time and modifier are stamped on the caller's object before lookup, so they
        // are set even when the update is then rejected.
        newTask.setModified(System.currentTimeMillis());
        newTask.setModifier(user.getName());

        Task registeredTask = USER_TASK_MANAGER.getRegisteredTask(user,
                newTask);

        if (registeredTask != null) {
            // A running task cannot be changed; this throws before the duplicate check and before
            // any file work.
            if (registeredTask.isRunning()) {
                throw new TaskRunningException(
                        "This task is running.");
            }
            SapBCTrigger newTrigger = (SapBCTrigger) newTask.getTrigger();
            // The duplicate check excludes this task's own id, so keeping the same URL is allowed.
            if (isRegistered(newTask.getTaskId(), newTrigger.getAccessUrl(), newTrigger.isCompatibilityConfigurationDisabled())) {
                throw new DuplicateTriggerException(
                        "duplicate trigger path:" + newTrigger.getAccessUrl() + "(" + newTrigger.isCompatibilityConfigurationDisabled() + ")");
            }
            try {
                // The file is swapped first; the in-memory store is replaced only when the swap
                // succeeds.
                replaceTaskForFileSystem(registeredTask, newTask);
            } catch (Exception e) {
                log().error("Failed replace SAPBC trigger.", e);
                throw e;
            }
            USER_TASK_MANAGER.replaceTask(registeredTask, newTask);
        } else {
            throw new IllegalArgumentException("Task(id="
                    + newTask.getTaskId() + ") is not found.");
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    public synchronized void removeTask(Task task) throws Exception {
        // Removal is limited to tasks the session user owns.
        DSUser user = getSessionUser();
        if (USER_TASK_MANAGER.contains(user, task)) {
            Task registeredTask = USER_TASK_MANAGER.getRegisteredTask(user, task);
            // A running task cannot be removed.
            if (registeredTask.isRunning()) {
                throw new TaskRunningException(
                        "This task is running.");
            }
            try {
                // Deletes the file named after the registered task, not the passed-in object, so
                // the name on disk is the one used.
                removeTaskForFileSystem(registeredTask);
            } catch (Exception e) {
                log().error("Failed to remove SAP BC Trigger.: ", e);
                throw e;
            }
            // The store entry is removed only after the file is deleted.
            USER_TASK_MANAGER.removeTask(task);
        } else {
            throw new IllegalArgumentException("Task(id="
                    + task.getTaskId() + ") is not found.");
        }
    }

    /**
     * {@inheritDoc}
     * 
     */
    public synchronized Task[] getAllTasks() throws Exception {
        DSUser user = getSessionUser();
        return USER_TASK_MANAGER.getAllTasks(user);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public synchronized boolean isEnabled(Task task) throws Exception {
        // The enabled state is read from the stored task; the passed task is only used to find it.
        DSUser user = getSessionUser();
        Task registeredTask = USER_TASK_MANAGER.getRegisteredTask(user, task);
        if (registeredTask != null) {
            return registeredTask.isEnabled();
        }
        // Reached only when the session user has no matching task.
        throw new IllegalArgumentException("Task(id="
                + task.getTaskId() + ") is not found.");
    }

    /**
     * {@inheritDoc}
     * 
     */
    public synchronized void resetAllTasks() throws Exception {
    }

    /**
     * {@inheritDoc}
     * 
     */
    public synchronized Task[] getAllTasksAsRoot() throws Exception {
        // Returns the tasks of every user with no user filter; isRegistered relies on this.
        return USER_TASK_MANAGER.getAllTasksAsRoot();
    }

    /**
     * 入力されたwizardの値をTaskに代入する.
     */
    public void configureTask(Task task, Properties props) throws Exception {
        // The wizard parses the submitted props; its task id is null when task is null.
        Wizard wizard = createWizard(task == null ? null : task.getTaskId(),
                props);

        String triggerName = wizard.getValue("NAME");
        String user = wizard.getValue("USER");
        String password = wizard.getValue("PASSWORD");
        String[][] inputValues = wizard.getTableValues("SCRIPT_INPUT_VALUE");
        String[][] outputValues = wizard.getTableValues("SCRIPT_OUTPUT_VALUE");
        String accessURL = wizard.getValue("ACCESS_URL");

        // If the task has no trigger yet, a new SapBCTriggerImpl is created with a fixed true
        // flag; otherwise the existing trigger is changed in place.
        SapBCTrigger trigger = (SapBCTrigger) task.getTrigger();
        if (trigger == null) {
            task.setTrigger(new SapBCTriggerImpl(triggerName, accessURL, 
                    true,
                    user, password,
                    toArgMap(inputValues), toArgMap(outputValues)));
        } else {
            trigger.setTriggerName(triggerName);
            trigger.setUser(user);
            trigger.setPassword(password);
            trigger.setArgs(toArgMap(inputValues));
            trigger.setOutput(toArgMap(outputValues));
            trigger.setAccessUri(accessURL);
        }
    }

    /**
     * 渡したTaskの情報をProperties型へ変換する.
     */
    public Properties toProperties(Task task) throws Exception {
        // The reverse of configureTask: the trigger's fields are written into an empty wizard
        // under the same keys and read back as properties.
        Wizard wizard = createWizard(null, new Properties());
        SapBCTrigger trigger = (SapBCTrigger) task.getTrigger();
        wizard.setValue("NAME", trigger.getTriggerName());
        wizard.setValue("USER", trigger.getUser());
        wizard.setValue("PASSWORD", trigger.getPassword());
        // The table values are built from the argument maps together with the task's service and
        // script names.
        wizard.setTableValues("SCRIPT_INPUT_VALUE", toInputTableValues(trigger
                .getArgs(), task.getServiceName(), task.getScriptName()));
        wizard.setTableValues("SCRIPT_OUTPUT_VALUE", toOutputTableValues(trigger
                .getOutput(), task.getServiceName(), task.getScriptName()));
        wizard.setValue("ACCESS_URL", trigger.getAccessUrl());
        return wizard.getConfigElementProvider().getProperties();
    }

    /**
     * スケジュールを更新する前に，マネージャの再起動を求めるか.
     */
    public boolean needsToReboot() {
        // Always true, so changes made to this module ask for a manager restart.
        return true; // 再起動を求める
    }

    /**
     * Taskの開始時に呼ばれる.
     * 
     * @param e
     *            TaskEvent
     */
    public void taskStart(TaskEvent e) {
        // The last-run time is taken from the system clock when the event arrives, and then the
        // status code is set.
        Task task = e.getSourceTask();
        task.setLastExecuted(System.currentTimeMillis());
        task.setTaskStatus(3);

        log().info("Task started:" + task.toString());
    }

    /**
     * Taskの終了時に呼ばれる.
     * 
     * @param e
     *            TaskEvent
     */
    public void taskEnded(TaskEvent e) {
        Task task = e.getSourceTask();
        // A disabled task keeps the status set at start; only an enabled task gets status 1 back.
        if (task.isEnabled()) {
            task.setTaskStatus(1);
        }

        ScriptRunnerResult result = task.getResult();
        // If the task has no result, the log shows this fallback code instead of an exit status.
        int status = -20001; // イレギュラー
        if (result != null) {
            status = result.getExitStatus();
        }

        log().info("Task ended:(" + status + ") " + task.toString());
    }

    /**
     * ロギングコンテキストを取得する.
     * 
     * @return ロギングコンテキスト
     */
    public LoggingContext log() {
        // All logging here goes through the module context, so log output follows that context's
        // settings.
        return getModuleContext().log();
    }

    /**
     * ドキュメントベースを返す.
     * 
     * @return ドキュメントベース
     */
    public String getDocumentBase() {
        return this.documentBase;
    }

    /**
     * ライセンスを確認する.
     * 
     * @param moduleComponentName
     *            名前
     * @param permittedPackageType
     *            許可されたパッケージタイプ
     * @return ライセンスチェックを通過した場合、trueを返す
     * @throws Exception
     *             例外発生時
     */
    boolean checkLicense(String moduleComponentName, int[] permittedPackageType)
            throws Exception {

        // Any license failure shows up as an exception from the manager; this method never returns
        // false.
        LicenseManager licenseManager =
            (LicenseManager) getModuleContext()
                .getProxy(LicenseManager.class);
        licenseManager.checkLicense(moduleComponentName, permittedPackageType);
            
        return true;
    }

    /**
     * 従属リソースが存在するかを確認します.
     * 
     * @param relativeAdapterName
     *            実装タイトル名
     * @return 正常な場合は true
     */
    boolean checkRelativeAdapter(String relativeAdapterName) {
        // Starts false, so an empty component map, no match, or an exception all give false.
        boolean result = false;
        try {
            VersionManager versionManager =
                getModuleContext().getProxy(
                        VersionManager.class);
            ComponentInfoMap componentInfoMap =
                versionManager.loadComponentInfo();
            Collection<ComponentInfo> collection = componentInfoMap.values();
            // Components are matched on the implementation title in their jar info; entries with
            // no jar info or no title are skipped.
            if (collection != null && collection.size() != 0) {
                ComponentInfo[] componentInfos =
                    collection.toArray(new ComponentInfo[0]);
                ComponentInfo componentInfo;
                JarInfo jarInfo;
                for (int i = 0; i < componentInfos.length; i++) {
                    componentInfo = componentInfos[i];
                    jarInfo = componentInfo.getJarInfo();
                    if (jarInfo != null && jarInfo.getImplTitle() != null
                            && jarInfo.getImplTitle().equals(
                                    relativeAdapterName)) {
                        result = true;
                        break;
                    }

                }
            }

        } catch (Exception e) {
            // Errors are logged and swallowed, so callers only see false.
            log().error(
                    "Failed check the Relative Adapter of SAPBC Trigger.", e);
        }
        return result;
    }

    /**
     * ファイルシステムからタスクを読み込む.
     */
    private void loadTasksFromFileSystem() throws Exception {
        // The loader parses each task file under CONF_DIR into tasks that are put into
        // USER_TASK_MANAGER under this module's name.
        LoadTriggerForFileSystem loader = new SapBCTriggerLoadForFileSystemAction();
        DataSpiderTriggerManager triggerManager = getModuleContext()
                .getProxy(DataSpiderTriggerManager.class);
        triggerManager.loadTasks(getModuleName(), CONF_DIR, loader, USER_TASK_MANAGER);
    }

    /**
     * ファイルシステムへタスクを保存する.
     */
    private void saveTaskForFileSystem(Task task) throws Exception {
        // The saver writes the trigger part of each task node; the trigger manager handles the
        // rest of the file under CONF_DIR.
        SaveTriggerForNodeAction saver = new SapBCTriggerSaveForFileSystemAction();
        DataSpiderTriggerManager triggerManager = getModuleContext()
                .getProxy(DataSpiderTriggerManager.class);
        triggerManager.saveTask(task, CONF_DIR, saver);
    }

    /**
     * ファイルシステムからタスクのファイルを削除する.
     */
    private void removeTaskForFileSystem(Task task) throws Exception {
        FileManager fileManager = getModuleContext().getProxy(
                FileManager.class);
        // The file name is the task's name, so a task's file is found by its name and not by its
        // id.
        String fileName = task.getName();
        String filePath = CONF_DIR + DataSpiderSystem.SEPARATOR + fileName;
        fileManager.rm(filePath);
    }

    /**
     * ファイルシステムから（旧の）ファイルを削除し、新しいファイルを追加する.
     * <p>
     * 「変更」といっても，新しいファイルの名前は Task から拾っているので，それを使うまで.
     */
    private void replaceTaskForFileSystem(Task oldTask, Task newTask)
            throws Exception {
        // The old file is removed before the new one is saved; if the new save fails, the block
        // below rebuilds the old file.
        removeTaskForFileSystem(oldTask);
        try {
            saveTaskForFileSystem(newTask);
        } catch (Exception e) {
            // A save that failed while writing leaves a partial file in the old one's place.
            try {
                // Clears whatever is at the old task's path; an error here is ignored so that
                // restoring the old file is still tried.
                removeTaskForFileSystem(oldTask);
            } catch (Exception ignore) {
            }
            // Rewrites the old task's file, then rethrows the original save error; if this rewrite
            // fails, its own exception is thrown instead.
            saveTaskForFileSystem(oldTask);
            throw e;
        }
    }
}
