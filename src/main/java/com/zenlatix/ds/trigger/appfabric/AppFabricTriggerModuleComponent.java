/*
 * Runs the AppFabric trigger module: each task holds an AppFabricTrigger with a service namespace
 * and path, is written as a file under the module's config directory, and runs on its own thread.
 * init must run before startService. It loads the settings and records whether the license check
 * passed, and startService does nothing without it. startService loads the saved tasks into
 * taskManager and starts them. The add, update, enable and remove calls keep three things in step:
 * the file, the taskManager entry and the thread in threadMap, which is keyed by task id.
 * stopService interrupts every thread and then waits for each to end.
 */
package com.zenlatix.ds.trigger.appfabric;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TaskRunningException;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.common.trigger.TriggerVariable;
import com.zenlatix.ds.common.trigger.TriggerVariableGroup;
import com.zenlatix.ds.common.trigger.UserTaskManager;
import com.zenlatix.ds.trigger.appfabric.common.AppFabricTrigger;
import com.zenlatix.ds.trigger.appfabric.common.AppFabricTriggerException;
import com.zenlatix.ds.trigger.appfabric.common.AppFabricTriggerOperation;
import com.zenlatix.ds.trigger.appfabric.wizard.AppFabricTriggerWizard;
import com.zenlatix.ds.trigger.common.AbstractTriggerModuleComponent;
import com.zenlatix.ds.trigger.mgr.TriggerModuleMetaDataImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * AppFabric Triggerモジュール本体クラス
 * 
 */
public class AppFabricTriggerModuleComponent extends AbstractTriggerModuleComponent implements
                                                                                  AppFabricTriggerOperation {

    private static final String CONF_DIR_NAME = "appfabric_trigger";

    /**
     * The directory is built from the separator, so if SEPARATOR is "/" this is
     * "/etc/appfabric_trigger". Loading, saving and removing task files all use this same
     * directory.
     */
    private static final String CONF_DIR = "/etc"
                                           + DataSpiderSystem.SEPARATOR + CONF_DIR_NAME;

    /**
     * ACLファイル名
     */
    private static final String ACL_FILE_NAME = "appfabric_trigger_acl.xml";

    /**
     * タスクマネージャ
     */
    private final UserTaskManager taskManager = new UserTaskManager();

    /**
     * Set only by init, from the license check, and false until then. While it is false,
     * startService returns without loading or starting anything.
     */
    private boolean isAccepted = false;

    private final LogAPI log = Res.log();

    /**
     * スレッドマップ
     */
    private final Map<String, Thread> threadMap = new HashMap<String, Thread>();

    /**
     * 設定値
     */
    private AppFabricTriggerProperties triggerProps;

    public String getAclFileName() throws Exception {
        return ACL_FILE_NAME;
    }

    public String getConfDirName() throws Exception {
        return CONF_DIR_NAME;
    }

    /**
     * Starts from the base class's basic metadata and fills in this module's labels, its display
     * flags and the class name of the creation dialog launcher. Labels come from Messages, so the
     * text depends on the resource bundle.
     */
    public TriggerModuleMetaData getMetaData() throws Exception {
        TriggerModuleMetaDataImpl metaData = createBasicMetaData();
        TriggerModuleInfo info = metaData.getModuleInfo();

        info.setLabel(Messages.getString("trigger.name"));
        info.setShortLabel(Messages.getString("trigger.shortname"));
        info.setShowScriptInputVariableMapping(true);
        info.setShowScriptOutputVariableInfo(true);
        info.setShowEnvironmentVariable(true);
        info
                .setDialogLauncherClassName("com.zenlatix.ds.studio.myapps.triggers.dialogs.appfabric.AppFabricTriggerCreationDialogLauncher");

        // Declares three script input variables, with keys trigger.issuerName,
        // trigger.serviceNamespace and trigger.servicePath, in one group. These are the trigger
        // values a script can map to its inputs.
        TriggerVariableGroup inputGroup = new TriggerVariableGroup(
                Messages.getString("triggervariable.inputgroup.name"));
        inputGroup.addTriggerVariable(new TriggerVariable(Messages
                .getString("triggervariable.issuerName"), "trigger.issuerName"));
        inputGroup.addTriggerVariable(new TriggerVariable(Messages
                .getString("triggervariable.serviceNamespace"),
                "trigger.serviceNamespace"));
        inputGroup.addTriggerVariable(new TriggerVariable(Messages
                .getString("triggervariable.servicePath"),
                "trigger.servicePath"));
        metaData.setInputVariables(new TriggerVariableGroup[] { inputGroup });

        return metaData;
    }

    /**
     * Both configureTask and toProperties go through this wizard, so the keys they use must match
     * the keys the wizard defines.
     */
    public Wizard createWizard(String taskId, Properties props) throws Exception {
        // wizardにtaskの内容を入れて返す
        return new AppFabricTriggerWizard(this, getModuleContext(), taskId, props);
    }

    /**
     * Task追加
     */
    public synchronized void addTask(Task task) throws Exception {

        try {
            // The file is written before the task is registered. If the save fails, the task is
            // neither registered nor started, and the exception propagates.
            saveTaskForFileSystem(task);
        }
        catch (Exception e) {
            log.error("Failed save appfabric trigger file.", e);
            throw e;
        }

        // From here the task stays registered even when starting it fails below.
        taskManager.addTask(task);

        try {
            // startTask returns at once for a disabled task. It throws if another task already
            // uses the same namespace and path, and in that case it first sets this task to
            // disabled.
            startTask(task);
        }
        catch (Exception e) {

            // 起動失敗の場合はファイルを書き直す
            try {
                // Rewrites the file from the same task so that a disabled flag set by startTask is
                // saved. Otherwise the saved file would still say enabled and the next load would
                // try to start it again. A failed rewrite is only logged, so the caller still gets
                // the start error.
                replaceTaskForFileSystem(task, task);
            }
            catch (Exception ex) {
                log.error("Failed save appfabric trigger file.", ex);
            }

            throw e;
        }
    }

    /**
     * Task更新
     */
    public synchronized void updateTask(Task newTask) throws Exception {
        // The modification time and modifier are stamped before the lookup, so a failed update
        // still leaves them changed on newTask.
        Assert.notNull(newTask, "task");
        DSUser user = getSessionUser();
        newTask.setModified(System.currentTimeMillis());
        newTask.setModifier(user.getName());

        // An unknown task is silently ignored. Otherwise the old task is removed first, and put
        // back with its status if addTask fails before registering the new one.
        Task registeredTask = taskManager.getRegisteredTask(user, newTask);
        if (registeredTask != null) {
            if (registeredTask.isRunning()) {
                // A running task cannot be replaced. The check comes before any file or registry
                // change, so nothing is modified.
                throw new TaskRunningException("This task is running.");
            }

            int status = registeredTask.getTaskStatus();
            // taskManagerから一旦削除
            removeTask(registeredTask);
            // ファイル書き込み及びtaskManagerへのタスク登録などが行われる
            try {
                addTask(newTask);
            }
            catch (Exception e) {
                // addTask registers the task only after a successful save. If the save failed,
                // newTask is absent and the old task is re-added through addTask, which also
                // rewrites its file and restarts it. If the save worked but the start failed,
                // newTask stays registered and the old task is not restored.
                if (!taskManager.contains(user, newTask)) {
                    registeredTask.setTaskStatus(status);
                    addTask(registeredTask);
                }
                throw e;
            }
        }
    }

    /**
     * 全Task取得
     */
    public synchronized Task[] getAllTasks() throws Exception {
        // Returns only the tasks visible to the current session user, while getAllTasksAsRoot
        // returns every task regardless of user.
        DSUser user = getSessionUser();
        return taskManager.getAllTasks(user);
    }

    public synchronized Task[] getAllTasksAsRoot() throws Exception {
        return taskManager.getAllTasksAsRoot();
    }

    /**
     * Task取得
     */
    public synchronized Task getTask(String taskId) throws Exception {
        DSUser user = getSessionUser();
        return taskManager.getTask(user, taskId);
    }

    /**
     * 存在チェック
     */
    public synchronized boolean isEnabled(Task task) throws Exception {
        DSUser user = getSessionUser();
        // Unlike updateTask, which ignores an unknown task, this throws IllegalArgumentException
        // when the session user has no such task.
        Task registeredTask = taskManager.getRegisteredTask(user, task);
        if (registeredTask != null) {
            return registeredTask.isEnabled();
        } else {
            throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found.");
        }
    }

    /**
     * Task削除
     */
    public synchronized void removeTask(Task task) throws Exception {
        DSUser user = getSessionUser();

        // An unknown task returns quietly, so removing the same task twice is not an error.
        if (taskManager.contains(user, task) == false) {
            // 存在しないなら処理しない
            return;
        }

        Task registeredTask = taskManager.getRegisteredTask(user, task);

        if (registeredTask.isRunning()) {
            throw new TaskRunningException("This task is running.");
        }

        // ファイル削除
        try {
            // The file is deleted before the thread is stopped and before the task is
            // unregistered. If the delete fails, the task stays registered and its thread keeps
            // running.
            removeTaskForFileSystem(registeredTask);
        }
        catch (Exception e) {
            log.error("Failed removed file trigger. ", e);
            throw e;
        }

        // stopTask sets the registered task to disabled in memory. The file is already gone, so
        // nothing is saved for that change.
        stopTask(registeredTask); // プロセス停止

        // Removal uses the task passed in, not the registered instance, so taskManager must match
        // the two by identity such as the task id.
        boolean judge = taskManager.removeTask(task);
        if (!judge) {
            throw new IllegalArgumentException("Task(" + task + ") is not found.");
        }
    }

    public void resetAllTasks() throws Exception {
    }

    /**
     * Task有効化
     */
    public synchronized void setEnabled(Task newTask, boolean enabled) throws Exception {
        DSUser user = getSessionUser();
        if (taskManager.contains(user, newTask)) {

            Task registeredTask = taskManager.getTask(user, newTask.getTaskId());
            // The enabled flag goes on newTask, but it is the old registered task's thread that is
            // stopped. interruptThread also sets that old instance to disabled.
            newTask.setEnabled(enabled);
            stopTask(registeredTask);

            // The registry is switched to newTask before the file is written. A failed write below
            // leaves newTask registered but not started.
            taskManager.replaceTask(registeredTask, newTask);

            // ファイル書き込み
            try {
                // The old file is removed by the old owner and trigger name, and newTask is saved.
                // A change of trigger name therefore does not leave a stale file.
                replaceTaskForFileSystem(registeredTask, newTask);
            }
            catch (Exception e) {
                log.error("Failed to replace appfabric trigger.", e);
                throw e;
            }

            try {
                // With enabled false, startTask returns at once, so disabling only stops the
                // thread and saves the flag.
                startTask(newTask);
            }
            catch (Exception e) {
                // 失敗時はファイルを書き直す
                try {
                    // startTask may have disabled newTask because of a duplicate service.
                    // Rewriting the file saves that disabled state, and a failed rewrite is only
                    // logged.
                    replaceTaskForFileSystem(registeredTask, newTask);
                }
                catch (Exception ex) {
                    log.error("Failed to replace appfabric trigger.", ex);
                }

                throw e;
            }

        } else {
            throw new IllegalArgumentException("Task(id=" + newTask.getTaskId() + ") is not found.");
        }
    }

    /**
     * サービス起動
     */
    public void startService() throws Exception {

        if (!isAccept()) {
            return;
        }
        // The loader reads each saved file back into a Task, and loadTasks registers the loaded
        // tasks in taskManager under this module's name.
        AppFabricTriggerLoadForFileSystemAction loader = new AppFabricTriggerLoadForFileSystemAction();

        DataSpiderTriggerManager triggerManager = getModuleContext()
                .getProxy(DataSpiderTriggerManager.class);

        triggerManager.loadTasks(getModuleName(), CONF_DIR, loader, taskManager);

        // スレッド開始
        for (Task task : getAllTasksAsRoot()) {
            try {
                // Each task is started on its own, and a failure is logged and skipped so the
                // remaining tasks still start. The duplicate check runs against every registered
                // task, enabled or not. Two saved tasks with the same namespace and path can
                // therefore each find the other.
                startTask(task);
            }
            catch (Exception e) {
                log.error("Failed to start appfabric trigger."
                        + "TaskId=" + task.getTaskId()
                        + " TriggerName=" + task.getTrigger().getTriggerName(), e);
            }
        }
    }

    public void stopService() throws Exception {

        List<Thread> threadList = new ArrayList<Thread>();

        // スレッド停止(割り込み)
        for (Task task : getAllTasksAsRoot()) {
            // Every thread is interrupted first and only then joined, so all tasks shut down at
            // the same time rather than one after another. interruptThread returns null for a task
            // with no thread, and joinThread skips null.
            threadList.add(interruptThread(task));
        }

        // スレッド停止を待つ
        for (Thread thread : threadList) {
            joinThread(thread);
        }

    }

    /**
     * 終了処理を行う
     */
    public void destroy() throws Exception {
    }

    /**
     * 設定値の読み込みとライセンス判定を行う
     */
    public void init() throws Exception {

        // The settings are loaded before the license check, so getTriggerProperties returns them
        // even when the license check throws.
        triggerProps = AppFabricTriggerProperties.loadProperties(getModuleContext());

        // checkLicense either returns true or throws. A failed check therefore makes init throw
        // and leaves isAccepted false.
        isAccepted = this.checkLicense(AppFabricTrigger.getModuleComponentName(),
                AppFabricTrigger.getPermittedPackageType());

    }

    /**
     * Trigger設定値を返す
     */
    public AppFabricTriggerProperties getTriggerProperties() {
        // Returns null until init has run.
        return triggerProps;
    }

    /**
     * タスクを設定する
     */
    public void configureTask(Task task, Properties props) throws Exception {

        // The wizard is built from the given properties, and each value below is read by its
        // wizard key.
        Wizard wizard = this.createWizard(task.getTaskId(), props);

        // Triggerがnullのタイミングもあるのでローカル変数として確保
        String triggerName = wizard.getValue("NAME");
        String projectName = wizard.getValue("SERVICE");
        String scriptName = wizard.getValue("SCRIPT");
        String owner = wizard.getValue("OWNER");
        String user = wizard.getValue("USER");
        String password = wizard.getValue("PASSWORD");
        String serviceNamespace = wizard.getValue("serviceNamespace");
        String servicePath = wizard.getValue("servicePath");
        String issuerName = wizard.getValue("issuerName");
        String issuerSecret = wizard.getValue("issuerSecret");
        Map args = this.toArgMap(wizard.getTableValues("SCRIPT_INPUT_VALUE"));
        Map output = this.toArgMap(wizard.getTableValues("SCRIPT_OUTPUT_VALUE"));
        // Boolean.parseBoolean returns false for null or any text but "true" in any case. For
        // example, "TRUE" stores the converted EXECUTION_TYPE, while a missing flag stores
        // "default" and the converted type is dropped.
        boolean executeTypeFlag = Boolean.parseBoolean(wizard.getValue("EXECUTION_TYPE_FLAG"));
        String executeType = ExecutionTypes.toType(wizard.getValue("EXECUTION_TYPE"));
        boolean executeTypeSwitch = Boolean.parseBoolean(wizard.getValue("EXECUTION_TYPE_SWITCH"));
        boolean xmlLogFlag = Boolean.parseBoolean(wizard.getValue("XML_LOG_FLAG"));
        String xmlLog = wizard.getValue("XML_LOG_LEVEL");
        // Taskに設定
        task.setOwner(owner);
        task.setProjectName(projectName);
        task.setScriptName(scriptName);
        task.setType(executeTypeFlag ? executeType : "default");
        task.setTypeSwitchEnabled(executeTypeSwitch);
        task.setXMLLogEnabled(xmlLogFlag);
        task.setLogLevel(xmlLog);

        // An existing trigger is reused and its fields are overwritten, so any field not set here
        // keeps its old value. A task with no trigger gets a new one.
        AppFabricTrigger trigger = (AppFabricTrigger) task.getTrigger();
        if (trigger == null) {
            trigger = new AppFabricTrigger();
        }
        trigger.setTriggerName(triggerName);
        trigger.setIssuerName(issuerName);
        trigger.setIssuerSecret(issuerSecret);
        trigger.setServiceNamespace(serviceNamespace);
        trigger.setServicePath(servicePath);

        trigger.setOutput(output);
        trigger.setArgs(args);

        trigger.setUser(user);
        trigger.setPassword(password);

        task.setTrigger(trigger);

    }

    /**
     * タスクをプロパティに変換する
     */
    public Properties toProperties(Task task) throws Exception {
        // Does the reverse of configureTask: it writes the task's values into a new wizard, and
        // the wizard's config provider supplies the resulting Properties.
        Wizard wizard = this.createWizard(task.getTaskId(), new Properties());
        AppFabricTrigger trigger = (AppFabricTrigger) task.getTrigger();
        wizard.setValue(AppFabricTriggerPropertyKey.KEY_SERVICE_NAMESPACE, trigger
                .getServiceNamespace());
        wizard.setValue(AppFabricTriggerPropertyKey.KEY_SERVICE_PATH, trigger.getServicePath());
        wizard.setValue(AppFabricTriggerPropertyKey.KEY_ISSUER_NAME, trigger.getIssuerName());
        wizard.setValue(AppFabricTriggerPropertyKey.KEY_ISSUER_SECRET, trigger.getIssuerSecret());

        wizard.setValue("NAME", trigger.getTriggerName());
        wizard.setValue("SERVICE", task.getServiceName());
        wizard.setValue("SCRIPT", task.getScriptName());
        wizard.setValue("OWNER", task.getOwner());
        wizard.setValue("USER", trigger.getUser());
        wizard.setValue("PASSWORD", trigger.getPassword());
        wizard.setTableValues("SCRIPT_INPUT_VALUE", this.toInputTableValues(trigger.getArgs(), task
                .getServiceName(), task.getScriptName()));

        String executionType = task.getType();
        // The type fields are written only for a type other than "default". When they are left
        // out, configureTask reads the flag as false and maps the task back to "default".
        if ("default".equals(executionType)) {
            wizard.setValue("EXECUTION_TYPE_FLAG", Boolean.FALSE.toString());
        }
        else {
            wizard.setValue("EXECUTION_TYPE_FLAG", Boolean.TRUE.toString());
            wizard.setValue("EXECUTION_TYPE", ExecutionTypes.toDisplayName(executionType));
            wizard.setValue("EXECUTION_TYPE_SWITCH", String.valueOf(task.isTypeSwitchEnabled()));
        }
        wizard.setValue("XML_LOG_FLAG", String.valueOf(task.isXMLLogEnabled()));
        wizard.setValue("XML_LOG_LEVEL", task.getLogLevel());

        return wizard.getConfigElementProvider().getProperties();
    }

    /**
     * 入力したサービスが登録済みか確認
     */
    @Override
    public boolean isRegisteredService(String taskId, String currentServiceNameSpace,
            String currentServicePath) throws Exception {
        // Both values must be non-null, since they are the receivers of equalsIgnoreCase below. A
        // stored trigger with a null namespace or path simply never matches.
        Assert.notNull(currentServiceNameSpace, "currentServiceNameSpace");
        Assert.notNull(currentServicePath, "currentServicePath");

        // Checks every task of every user. The match ignores case, so "NS" with "/orders" counts
        // as a duplicate of "ns" with "/Orders".
        for (Task task : getAllTasksAsRoot()) {
            if (task.getTaskId().equals(taskId)) {
                continue; // It is registered myself.
            }
            AppFabricTrigger trigger = (AppFabricTrigger) task.getTrigger();
            if (currentServiceNameSpace.equalsIgnoreCase(trigger.getServiceNamespace())
                && currentServicePath.equalsIgnoreCase(trigger.getServicePath())) {
                
                return true;
            }
        }
        return false;
    }

    /**
     * ライセンス判定
     */
    public boolean isAccept() {
        return isAccepted;
    }

    // ////////////////////////////////////////////
    // local
    // ////////////////////////////////////////////

    /**
     * ライセンス取得.
     * 
     */
    private boolean checkLicense(String moduleComponentName, int[] permittedPackageType)
            throws Exception {

        LicenseManager licenseManager = (LicenseManager) getModuleContext().getProxy(
                LicenseManager.class);

        // Any license failure surfaces as the exception from this call, so the method only ever
        // returns true.
        licenseManager.checkLicense(moduleComponentName, permittedPackageType);
        return true;
    }

    /**
     * タスク起動
     */
    private void startTask(Task task) throws Exception {
        // 有効化されていなければ
        if (!task.isEnabled()) {
            // A disabled task gets no thread and no threadMap entry.
            return;
        }
                
        AppFabricTrigger trigger = (AppFabricTrigger) task.getTrigger();
        
        // サービスの重複確認
        if (isRegisteredService(task.getTaskId(), trigger.getServiceNamespace(), trigger.getServicePath())) {
            // The task is disabled before the exception is thrown, so callers that rewrite the
            // file afterwards save it as disabled.
            task.setEnabled(false);
            throw new AppFabricTriggerException(Messages.getString(
                    "AppFabricTriggerManager.error.duplicated.service",
                    new String[] { trigger.getServiceNamespace(),
                            trigger.getServicePath() }));
        }
        
        // The thread is named "AppFabricTriggerTask-" plus the task id, for example
        // "AppFabricTriggerTask-42" for id 42.
        Thread thread = new Thread(new AppFabricTriggerTask(this, task), "AppFabricTriggerTask-"
                                                                         + task
                                                                                 .getTaskId());
        thread.start();
        // The entry is stored under the task id, which is how interruptThread later finds the
        // thread. A second start under the same id replaces the earlier entry.
        threadMap.put(task.getTaskId(), thread);

    }

    /**
     * タスク停止処理
     */
    private void stopTask(Task task) {
        // Interrupts the thread and then waits for it to end. A task that has no thread returns at
        // once.
        Thread thread = interruptThread(task); // 割り込みかける
        joinThread(thread); // joinで待ちうける
    }

    /**
     * 割り込み処理
     */
    private Thread interruptThread(Task task) {
        Thread thread = threadMap.get(task.getTaskId());
        if (thread == null) {
            return null;
        }

        thread.interrupt();
        // Removing the entry and disabling the task in memory mean a second stop on the same id
        // finds nothing and returns null.
        task.setEnabled(false);
        threadMap.remove(task.getTaskId());
        return thread;
    }

    /**
     * スレッドの処理が終わるまで待ちうける
     */
    private void joinThread(Thread thread) {
        if (thread == null) {
            return;
        }
        try {
            // Waits with no timeout. If the waiting thread is itself interrupted, the wait ends
            // early and the method returns without rethrowing.
            thread.join();
        }
        catch (InterruptedException e) {
            // ignore
        }
    }

    /**
     * ファイル書き込み
     */
    private void saveTaskForFileSystem(Task task) throws Exception {
        // The saver decides how the task is written. The trigger manager places the file under
        // CONF_DIR.
        SaveTriggerForNodeAction saver = new AppFabricTriggerSaveForFileSystemAction();
        DataSpiderTriggerManager triggerManager = getModuleContext()
                .getProxy(DataSpiderTriggerManager.class);
        triggerManager.saveTask(task, CONF_DIR, saver);
    }

    /**
     * ファイル削除
     */
    private void removeTaskForFileSystem(Task task) throws Exception {
        FileManager fileManager = getModuleContext().getProxy(FileManager.class);
        // The file name is owner "@" trigger name. For example, owner "admin" and trigger "orders"
        // give "admin@orders" inside CONF_DIR.
        String fileName = task.getOwner() + "@"
                          + task.getTrigger().getTriggerName();
        String filePath = CONF_DIR + DataSpiderSystem.SEPARATOR + fileName;
        fileManager.rm(filePath);
    }

    /**
     * ファイル更新
     */
    private void replaceTaskForFileSystem(Task oldTask, Task newTask) throws Exception {
        // Removing by the old owner and name lets a rename drop the old file. If the save then
        // fails, the old file is put back.
        removeTaskForFileSystem(oldTask);
        try {
            saveTaskForFileSystem(newTask);
        }
        catch (Exception e) {
            // Put the old file back. A save that failed while writing leaves a partial file in
            // its place.
            try {
                // Any file left by the failed save under the old name is removed first, and errors
                // from that cleanup are ignored.
                removeTaskForFileSystem(oldTask);
            }
            catch (Exception ignore) {
            }
            // If this restoring save also fails, its exception propagates in place of the original
            // error e.
            saveTaskForFileSystem(oldTask);
            throw e;
        }
    }

}
