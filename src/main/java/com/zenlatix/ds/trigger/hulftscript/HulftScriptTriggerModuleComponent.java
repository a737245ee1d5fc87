/*
 * Manages user-owned trigger tasks that start scripts when new transfer history records arrive,
 * and the temporary files each run needs. Task add, update, remove and enable calls first write
 * the task's file under CONF_DIR and then update the in-memory task manager, all synchronized on
 * this component. handleNewHistory matches each record against every task's resource, type and
 * conditions and passes each match to fireTask, which queues the script with the record as input
 * and, for sync records, waits for the run to end. The taskStart and taskEnded callbacks write the
 * start and end logs, mount the directory of the record's file, write a parameter XML for the run,
 * and undo both afterwards. init, startService and stopService set up and tear down the servlets,
 * a log cleanup schedule and the lock files held under each resource's path.
 */
package com.zenlatix.ds.trigger.hulftscript;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.io.MountParam;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderLoggingManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.spi.config.GlobalResource;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TaskRunningException;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.trigger.common.AbstractTriggerModuleComponent;
import com.zenlatix.ds.trigger.common.ScriptExecutorConnection;
import com.zenlatix.ds.trigger.hulftscript.api.TransferHistoryRecord;
import com.zenlatix.ds.trigger.hulftscript.common.HulftScriptTrigger;
import com.zenlatix.ds.trigger.hulftscript.common.HulftScriptTriggerImpl;
import com.zenlatix.ds.trigger.hulftscript.common.HulftScriptTriggerOperation;
import com.zenlatix.ds.trigger.hulftscript.common.TransferHistoryItemNames;
import com.zenlatix.ds.trigger.hulftscript.common.Type;
import com.zenlatix.ds.trigger.hulftscript.log.TriggerExecutionLogServlet;
import com.zenlatix.ds.trigger.hulftscript.log.TriggerLogGcTask;
import com.zenlatix.ds.trigger.hulftscript.log.TriggerLogWriter;
import com.zenlatix.ds.trigger.hulftscript.wizard.HulftScriptTriggerWizard;
import com.zenlatix.ds.trigger.mgr.TriggerModuleMetaDataImpl;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;
import com.zenlatix.ds.xmlfw.xml.SimpleXmlHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Trigger module component for HULFT.
 */
public class HulftScriptTriggerModuleComponent
extends AbstractTriggerModuleComponent
implements HulftScriptTriggerOperation, TaskEventListener {

    /**
     * Directory name returned by getConfDirName and the last segment of CONF_DIR.
     */
    private static final String CONF_DIR_NAME = "hulftscript_trigger";

    /**
     * Task files live here, one per task, named by task.getName(); the save, remove and
     * startService load paths all use this directory.
     */
    private static final String CONF_DIR = "/etc" + DataSpiderSystem.SEPARATOR + CONF_DIR_NAME;

    private static final String ACL_FILE_NAME = "hulftscript_trigger_acl.xml";

    /**
     * Base directory for per-run temporary data: one mount directory and one parameter XML per
     * execution ID. init unmounts anything under it and deletes it, so nothing here survives a
     * restart.
     */
    private static final String TMP_HSTRIGGER_DIR = "/tmp" + DataSpiderSystem.SEPARATOR + "hstrigger";

    /**
     * Input map key under which fireTask passes the transfer history record to the script run;
     * taskStart and taskEnded read the record back from the ScriptRunnerParam under the same key.
     */
    private static final String KEY_TRANSFER_HISTORY_RECORD = "hstrigger.transfer_history_record";

    /**
     * These proxies are null until init assigns them, and every file and root operation below goes
     * through them.
     */
    private DataSpiderSessionManager sessionManager;
    private FileManager fileManager;
    private DataProcessingConnectionManager dpcm;
    private DataSpiderLoggingManager loggingManager;
    private EnvironmentManager environmentManager;

    /**
     * Set by init from the license check; when false, startService loads no tasks and starts
     * neither the log cleanup nor the lock threads.
     */
    private boolean isAccepted = false;

    private final LogAPI log = Res.log();
    /**
     * Holds tasks per user; every public method that reads or changes it is synchronized on this
     * component.
     */
    private final HulftScriptTriggerUserTaskManager taskManager = new HulftScriptTriggerUserTaskManager();

    /**
     * Created in startService and shut down in stopService; stays null if startService returned
     * early.
     */
    private ScheduledExecutorService triggerLogGcService;

    private HulftScriptTriggerServlet triggerServlet;
    private TriggerExecutionLogServlet logServlet;

    /**
     * One thread per distinct canonical resource path, each holding a lock file until released;
     * filled by createAliveFile and emptied by stopService.
     */
    private final List<AliveFileLockThread> lockFiles = new ArrayList<AliveFileLockThread>();


    /**
     * Starts from the base class metadata and overrides only the two labels and the dialog
     * launcher class name.
     */
    @Override
    public TriggerModuleMetaData getMetaData() throws Exception {
        TriggerModuleMetaDataImpl metaData = createBasicMetaData();
        TriggerModuleInfo info = metaData.getModuleInfo();
        info.setLabel(Messages.getString("trigger.name"));
        info.setShortLabel(Messages.getString("trigger.shortname"));
        info.setDialogLauncherClassName("com.zenlatix.ds.studio.myapps.triggers.dialogs.hulftscript.HulftScriptTriggerDialogLauncher");
        return metaData;
    }

    @Override
    public String getConfDirName() throws Exception {
        return CONF_DIR_NAME;
    }

    @Override
    public String getAclFileName() throws Exception {
        return ACL_FILE_NAME;
    }

    /**
     * The lookup is scoped to the current session user through the task manager.
     */
    @Override
    public synchronized Task getTask(String taskId) throws Exception {
        DSUser user = getSessionUser();
        return this.taskManager.getTask(user, taskId);
    }

    @Override
    public synchronized void addTask(Task task) throws Exception {
        try {
            saveTaskForFileSystem(task);
        } catch (Exception e) {
            this.log.error("Failed save file trigger file.", e);
            throw e;
        }
        configureTask(task);
    }

    @Override
    public synchronized void removeTask(Task task) throws Exception {
        // Returns silently when the session user has no such task, unlike setEnabled and
        // isEnabled, which throw.
        DSUser user = getSessionUser();
        if (!this.taskManager.contains(user, task)) return;

        Task registeredTask = this.taskManager.getRegisteredTask(user, task);
        // A running task is refused before anything is removed, so neither the file nor the
        // manager entry changes.
        if (registeredTask.isRunning()) {
            throw new TaskRunningException("This task is running.");
        }

        try {
            // The file goes first; if its removal fails, the manager keeps the task and the error
            // propagates.
            removeTaskForFileSystem(registeredTask);
        } catch (Exception e) {
            this.log.error("Failed removed file trigger. ", e);
            throw e;
        }

        // A false result here comes after the file is already gone, and is reported as an
        // IllegalArgumentException.
        boolean judge = this.taskManager.removeTask(task);
        if (!judge) {
            throw new IllegalArgumentException("Task(" + task + ") is not found.");
        }
    }


    @Override
    public synchronized void setEnabled(Task newTask, boolean enabled) throws Exception {
        DSUser user = getSessionUser();
        if (!this.taskManager.contains(user, newTask)) {
            throw new IllegalArgumentException("Task(id=" + newTask.getTaskId() + ") is not found.");
        }
        Task registeredTask = this.taskManager.getTask(user, newTask.getTaskId());
        newTask.setEnabled(enabled);

        try {
            // If the file replacement fails, the manager still holds registeredTask, although
            // newTask already carries the new enabled flag.
            replaceTaskForFileSystem(registeredTask, newTask);
        } catch (Exception e) {
            this.log.error("Failed replace file trigger.", e);
            throw e;
        }

        // The old entry is removed and newTask is added through configureTask, so the manager ends
        // with newTask as the registered object.
        boolean judge = this.taskManager.removeTask(registeredTask);
        if (!judge) {
            throw new IllegalArgumentException("Task(" + registeredTask + ") is not found.");
        }
        configureTask(newTask);
    }

    @Override
    public synchronized Task[] getAllTasks() throws Exception {
        DSUser user = getSessionUser();
        return this.taskManager.getAllTasks(user);
    }


    @Override
    public synchronized boolean isEnabled(Task task) throws Exception {
        DSUser user = getSessionUser();
        Task registeredTask = this.taskManager.getRegisteredTask(user, task);
        if (registeredTask != null) {
            return registeredTask.isEnabled();
        }
        throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found.");
    }



    @Override
    public synchronized void updateTask(Task newTask) throws Exception {
        Assert.notNull(newTask, "task");// taskは必須
        DSUser user = getSessionUser();
        newTask.setModified(System.currentTimeMillis());//変更日時をセット
        newTask.setModifier(user.getName());//変更ユーザをセット
        //このタスクをユーザが持っているかチェック
        Task registeredTask = this.taskManager.getRegisteredTask(user, newTask);
        if (registeredTask != null) {
            if (registeredTask.isRunning()) {
                throw new TaskRunningException("This task is running.");//実行中ならエラーメッセージ出力
            }
            // removeTask deletes the old file and manager entry. If adding newTask then fails,
            // registeredTask is added back, which saves its file again, and the first error is
            // rethrown. If that re-add also fails, its exception propagates instead.
            removeTask(registeredTask);
            try {
                addTask(newTask);
            } catch (Exception e) {
                addTask(registeredTask);
                throw e;
            }
            return;
        }
        throw new IllegalArgumentException("Task(" + newTask + ") is not found.");//newTaskが有効なタスクでない
    }

    @Override
    public synchronized void resetAllTasks() throws Exception {
    }

    @Override
    public synchronized Task[] getAllTasksAsRoot() throws Exception {
        return this.taskManager.getAllTasksAsRoot();
    }

    @Override
    public Wizard createWizard(String taskId, Properties props) throws Exception {
        return new HulftScriptTriggerWizard(getModuleContext(), taskId, props);
    }

    @Override
    public boolean isAccept() {
        return this.isAccepted;
    }

    @Override
    public void configureTask(Task task, Properties props) throws Exception {
        Wizard wizard = createWizard(task.getTaskId(), props);
        String triggerName = wizard.getValue("NAME");
        String projectName = wizard.getValue("SERVICE");//サービス名
        String scriptName = wizard.getValue("SCRIPT");//スクリプト名
        String owner = wizard.getValue("OWNER");
        String user = wizard.getValue("USER");//user名
        String password = wizard.getValue("PASSWORD");//password

        String hulftResource = wizard.getValue("hulftResource");
        String targetLogType = wizard.getValue("targetLogType");
        String conditionCheckType = wizard.getValue("conditionCheckType");
        String[][] conditions = wizard.getTableValues("conditions");
        Map args = toArgMap(wizard.getTableValues("SCRIPT_INPUT_VALUE"));
        Map output = toArgMap(wizard.getTableValues("SCRIPT_OUTPUT_VALUE"));

        // Boolean.parseBoolean gives false for null or for anything other than "true" in any
        // letter case, so a missing flag means the default type, no type switch and no XML log.
        boolean executeTypeFlag = Boolean.parseBoolean(wizard.getValue("EXECUTION_TYPE_FLAG"));// executeType
        String executeType = ExecutionTypes.toType(wizard.getValue("EXECUTION_TYPE"));
        boolean executeTypeSwitch = Boolean.parseBoolean(wizard.getValue("EXECUTION_TYPE_SWITCH"));
        boolean xmlLogFlag = Boolean.parseBoolean(wizard.getValue("XML_LOG_FLAG"));
        String xmlLog = wizard.getValue("XML_LOG_LEVEL");

        task.setOwner(owner);

        task.setProjectName(projectName);
        task.setScriptName(scriptName);
        task.setType(executeTypeFlag ? executeType : "default");
        task.setTypeSwitchEnabled(executeTypeSwitch);
        task.setXMLLogEnabled(xmlLogFlag);
        task.setLogLevel(xmlLog);

        // The cast requires any existing trigger to be a HulftScriptTrigger. An existing trigger
        // is updated in place, so the task keeps the same trigger object; a new one is built only
        // when the task has none.
        Trigger trigger = (HulftScriptTrigger)task.getTrigger();
        if (trigger == null) {
            trigger = new HulftScriptTriggerImpl(triggerName, hulftResource, targetLogType, conditionCheckType, conditions, args, output, user, password);
        } else {
            ((HulftScriptTrigger)trigger).setTriggerName(triggerName);
            ((HulftScriptTrigger)trigger).setHulftResource(hulftResource);
            ((HulftScriptTrigger)trigger).setTargetLogType(targetLogType);
            ((HulftScriptTrigger)trigger).setConditionCheckType(conditionCheckType);
            ((HulftScriptTrigger)trigger).setConditions(conditions);
            ((HulftScriptTrigger)trigger).setArgs(args);
            ((HulftScriptTrigger)trigger).setOutput(output);
            ((HulftScriptTrigger)trigger).setUser(user);
            ((HulftScriptTrigger)trigger).setPassword(password);
        }
        task.setTrigger(trigger);
    }

    @Override
    public Properties toProperties(Task task) throws Exception {
        Wizard wizard = createWizard(task.getTaskId(), new Properties());
        HulftScriptTrigger trigger = (HulftScriptTrigger)task.getTrigger();

        wizard.setValue("hulftResource", trigger.getHulftResource());
        wizard.setValue("targetLogType", trigger.getTargetLogType());
        wizard.setValue("conditionCheckType", trigger.getConditionCheckType());
        wizard.setTableValues("conditions", trigger.getConditions());

        wizard.setValue("NAME", trigger.getTriggerName());
        wizard.setValue("SERVICE", task.getServiceName());
        wizard.setValue("SCRIPT", task.getScriptName());
        wizard.setValue("OWNER", task.getOwner());
        wizard.setValue("USER",trigger.getUser());
        wizard.setValue("PASSWORD", trigger.getPassword());
        wizard.setTableValues("SCRIPT_INPUT_VALUE", toInputTableValues(trigger.getArgs(), task.getServiceName(), task.getScriptName()));
        wizard.setTableValues("SCRIPT_OUTPUT_VALUE", toOutputTableValues(trigger.getOutput(), task.getServiceName(), task.getScriptName()));

        // EXECUTION_TYPE and EXECUTION_TYPE_SWITCH are written only for a non-default type; for
        // "default" only the flag is written as false, which configureTask reads back as the
        // default type.
        String executionType = task.getType();
        if ("default".equals(executionType)) {
            wizard.setValue("EXECUTION_TYPE_FLAG", Boolean.FALSE.toString());
        } else {
            wizard.setValue("EXECUTION_TYPE_FLAG", Boolean.TRUE.toString());
            wizard.setValue("EXECUTION_TYPE", ExecutionTypes.toDisplayName(executionType));
            wizard.setValue("EXECUTION_TYPE_SWITCH", String.valueOf(task.isTypeSwitchEnabled()));
        }
        wizard.setValue("XML_LOG_FLAG", String.valueOf(task.isXMLLogEnabled()));
        wizard.setValue("XML_LOG_LEVEL", task.getLogLevel());

        return wizard.getConfigElementProvider().getProperties();
    }

    @Override
    public boolean needsToReboot() {
        return true;
    }

    @Override
    public void taskStart(TaskEvent e) {
        Task scriptTask = e.getSourceTask();
        scriptTask.setTaskStatus(3);
        scriptTask.setLastExecuted(System.currentTimeMillis());
        this.log.info("Task started:" + scriptTask);
        ScriptRunnerParam param = e.getScriptRunnerParam();
        TransferHistoryRecord historyRecord
            = (TransferHistoryRecord)e.getScriptRunnerParam().getInput().get(KEY_TRANSFER_HISTORY_RECORD);
        try {
            logTaskStarted(scriptTask, historyRecord, param);
        } finally {
            // HS_FILENM is the record's file path; mountHulftFilePath mounts its parent directory.
            File hulftFile = new File(historyRecord.get("HS_FILENM"));
            boolean mounted = false;
            try {
                mounted = mountHulftFilePath(param.getID(), hulftFile);
            } finally {
                createParameterXmlFile(historyRecord, e.getScriptRunnerParam().getID(), mounted, hulftFile);
            }
        }
    }

    /**
     * Writes the start log keyed by the record's transfer category and new transfer ID.
     * TransferType.valueOf throws for an unknown category; that and any other failure is logged as
     * a warning and not rethrown, so taskStart goes on.
     */
    private void logTaskStarted(final Task scriptTask,
                                final TransferHistoryRecord historyRecord,
                                final ScriptRunnerParam param) {
        try {
            TriggerLogWriter.writeStartLog(
                    TransferType.valueOf(historyRecord.get("HS_TRANSFER_CATEGORY")),
                    historyRecord.get("HS_NEWTRANSFERID"),
                    scriptTask.getLastExecuted(),
                    param.getID(),
                    scriptTask.getOwner(),
                    scriptTask.getServiceName(),
                    scriptTask.getScriptName(),
                    scriptTask.getType());
        } catch (Exception e) {
            Res.log().warn("Failed to task start logging. id=" + param.getID(), e);
        }
    }

    /**
     * hulftファイルの親ディレクトリをvfsとして一時的にマウントします。
     * @param executionId 実行ID
     * @param hulftFile hulftファイル
     * @return vfsのマウントに成功した場合は true、そうでない場合は false
     */
    private boolean mountHulftFilePath(final String executionId, final File hulftFile) {
        // Only an absolute path whose parent directory exists is mounted. A relative name such as
        // "a.csv" returns false without touching the file manager, and the XML then carries only
        // HS_FS_FILE_NAME.
        if (hulftFile.isAbsolute() && hulftFile.getParentFile().exists()) {
            try {
                // The parent directory is mounted, not the file: for "/data/in/a.csv", the local
                // directory "/data/in" appears at TMP_HSTRIGGER_DIR + SEPARATOR + executionId.
                final MountParam param = new MountParam(MountParam.TYPE_SIMPLE_LFS, hulftFile.getParent());
                // Runs as root, and the action's Boolean result is unboxed by the cast.
                return (Boolean)this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
                    @Override
                    public Object run() throws Exception {
                        String mountPath = null;
                        try {
                            // buildMountHulftFilePath first creates the base directory if it is
                            // missing, so mkdir here only adds the per-execution directory.
                            mountPath = buildMountHulftFilePath(executionId);
                            fileManager.mkdir(mountPath, false);
                            fileManager.mount(mountPath, param);
                            return true;
                        } catch (Exception e) {
                            Res.log().warn("Failed to mount temporary path. path=" +  mountPath, e);
                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                // A failure of doAsRoot itself also counts as not mounted.
                return false;
            }
        }
        return false;
    }

    /**
     * hulftのメタ情報をxmlとして保存します。
     * @param historyRecord 履歴レコード
     * @param executionId 実行ID
     * @param mounted マウント有無
     * @param hulftFile Hulftファイル
     */
    private void createParameterXmlFile(final TransferHistoryRecord historyRecord,
        final String executionId, final boolean mounted, final File hulftFile) {
        // Writes the run's parameter XML as TMP_HSTRIGGER_DIR + SEPARATOR + executionId + ".xml".
        // Each record item listed in ADAPTER_SUPPORT_NAMES that has a value becomes a CDATA
        // element under the root; items without a value are left out rather than written empty.
        try {
            this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
                @Override
                public Object run() throws Exception {
                    String xmlFilePath = buildParameterXmlFilePath(executionId);
                    try (OutputStream out = fileManager.getOutputStream(xmlFilePath)) {
                        SimpleXmlHandler handler = new SimpleXmlHandler(
                                PrintingHandlerFactory.createXmlPrintHandler(out, "UTF-8", true));
                        handler.startDocument();
                        handler.startElement("hulftscripttrigger");
                        for (String name : TransferHistoryItemNames.ADAPTER_SUPPORT_NAMES) {
                            if (historyRecord.get(name) != null) {
                                handler.startElement(name);
                                handler.cdata(historyRecord.get(name));
                                handler.endElement(name);
                            }
                        }
                        // The mounted file path and its parent are added only when the mount
                        // succeeded. For executionId "abc" and file "a.csv", the path is the mount
                        // directory for "abc" + SEPARATOR + "a.csv".
                        if (mounted) {
                            FilePath path = new FilePath(buildMountHulftFilePath(executionId) + DataSpiderSystem.SEPARATOR + hulftFile.getName());
                            handler.startElement("HS_FS_FILE_PATH");
                            handler.cdata(path.getAbsolutePath());
                            handler.endElement("HS_FS_FILE_PATH");
                            handler.startElement("HS_FS_FILE_PARENT");
                            handler.cdata(path.getParentAbsolutePath());
                            handler.endElement("HS_FS_FILE_PARENT");
                        }
                        // The plain file name is always written, whether or not the directory was
                        // mounted.
                        handler.startElement("HS_FS_FILE_NAME");
                        handler.cdata(hulftFile.getName());
                        handler.endElement("HS_FS_FILE_NAME");
                        handler.endElement("hulftscripttrigger");
                        handler.endDocument();
                    } catch (Exception e) {
                        // Write errors are logged with the path; try-with-resources still closes
                        // the stream, and any failure of doAsRoot is swallowed below.
                        Res.log().warn("Failed to create parameter xml file. path =" + xmlFilePath, e);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void taskEnded(TaskEvent e) {
        Task endedTask = e.getSourceTask();
        ScriptRunnerResult result = endedTask.getResult();
        if (endedTask.isEnabled()) {
            endedTask.setTaskStatus(1);
        }
        int status = -20001;
        if (result != null) {
            status = result.getExitStatus();
        }
        this.log.info("Task ended:(" + status + ") " + endedTask.toString());
        ScriptRunnerParam param = e.getScriptRunnerParam();
        // Without a ScriptRunnerParam there is no execution ID, so no end log, unmount or XML
        // deletion is attempted.
        if (param == null) {
            return;
        }
        TransferHistoryRecord historyRecord
            = (TransferHistoryRecord)param.getInput().get(KEY_TRANSFER_HISTORY_RECORD);

        // Uses the same nesting as taskStart: end logging, then unmount, then XML deletion, each
        // later step running even if an earlier one throws.
        try {
            logTaskEnded(endedTask, historyRecord, param);
        } finally {
            try {
                unmountHulftFilePath(param.getID());
            } finally {
                deleteParameterXmlFile(e.getScriptRunnerParam().getID());
            }
        }
    }

    /**
     * Records now as the end time, plus the exit status from the task's result. Any exception,
     * including one from a missing result or an unknown transfer category, is logged as a warning
     * and not rethrown.
     */
    private void logTaskEnded(final Task scriptTask,
                              final TransferHistoryRecord historyRecord,
                              final ScriptRunnerParam param) {
            try {
                TriggerLogWriter.writeEndLog(
                        TransferType.valueOf(historyRecord.get("HS_TRANSFER_CATEGORY")),
                        historyRecord.get("HS_NEWTRANSFERID"),
                        System.currentTimeMillis(),
                        param.getID(),
                        scriptTask.getResult().getExitStatus());
            } catch (Exception e) {
                Res.log().warn("Failed to task end logging. id=" + param.getID(), e);
            }
    }

    /**
     * Hulftファイルを一時的にマウントしていたフォルダをアンマウントします。
     * @param executionId 実行ID
     */
    private void unmountHulftFilePath(final String executionId) {
        try {
            this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
                @Override
                public Object run() throws Exception {
                    String mountPath = buildMountHulftFilePath(executionId);
                    try {
                        // A run that never got a mount directory is skipped.
                        if (!fileManager.exists(mountPath)) {
                            return null;
                        }
            
                        // After unmounting, the directory should be empty. If anything is still
                        // listed under it, it is left in place with a warning instead of being
                        // removed, so files there are not deleted.
                        fileManager.unmount(mountPath);
                        if (!fileManager.listNamesRegex(mountPath + DataSpiderSystem.SEPARATOR + "*").isEmpty()) {
                            Res.log().warn("Temporary mount directory has files. path=" + mountPath);
                            return null;
                        }
                        fileManager.rm(mountPath, new RemoveOption(1));
                    } catch (Exception e) {
                        Res.log().warn("Failed to unmount temporary path. path=" + mountPath, e);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Hulftファイルのメタ情報のxmlファイルを削除します。
     * @param executionId 実行ID
     */
    private void deleteParameterXmlFile(final String executionId) {
        // Removes the XML written by createParameterXmlFile; a missing file or any other failure
        // is only logged.
        try {
            this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
                @Override
                public Object run() throws Exception {
                    String path = null;
                    try {
                        path = buildParameterXmlFilePath(executionId);
                        fileManager.rm(path);
                    } catch (Exception e) {
                        Res.log().warn("Failed to delete parameter file. path=" + path, e);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * hulftファイルのマウントパスを構築します。
     * @param executionId 実行ID
     * @return マウントパス
     */
    private String buildMountHulftFilePath(String executionId) {
        // Each path build first makes sure TMP_HSTRIGGER_DIR exists, so callers can mkdir or write
        // directly inside it. For executionId "abc", the result is TMP_HSTRIGGER_DIR + SEPARATOR +
        // "abc".
        checkTmpBaseDir();
        return TMP_HSTRIGGER_DIR + DataSpiderSystem.SEPARATOR + executionId;
    }

    /**
     * hulftファイルのメタ情報のxmlのパスを構築します。
     * @param executionId 実行ID
     * @return hulftファイルのメタ情報のxmlのパス
     */
    private String buildParameterXmlFilePath(String executionId) {
        checkTmpBaseDir();
        // The XML sits beside the mount directory, not inside it, so the emptiness check in
        // unmountHulftFilePath never sees it.
        return TMP_HSTRIGGER_DIR + DataSpiderSystem.SEPARATOR
            + executionId + ".xml";
    }

    /**
     * hulftトリガーで使用するベースフォルダが存在することを確認し、存在しない場合は作成します。
     */
    private void checkTmpBaseDir() {
        // Failures are only logged; the caller's next file operation is then the one that fails.
        try {
            if (!fileManager.exists(TMP_HSTRIGGER_DIR)) {
                fileManager.mkdir(TMP_HSTRIGGER_DIR, false);
            }
        } catch (Exception e) {
            Res.log().warn("Failed to hstrigger directory. path=" + TMP_HSTRIGGER_DIR, e);
        }
    }

    @Override
    public void init() throws Exception {
        // The license check comes first. checkLicense returns true whenever
        // LicenseManager.checkLicense returns, and an exception from it propagates and aborts
        // init.
        this.isAccepted = checkLicense(
                HulftScriptTriggerImpl.getModuleComponentName(),
                HulftScriptTriggerImpl.getPermittedPackageType());
        // A missing resource leaves props empty; the stream is closed in finally either way.
        InputStream inStream = null;
        Properties props = new Properties();
        try {
            inStream = getModuleContext().getClassLoader()
                .getResourceAsStream("META-INF/hulftscript_trigger.properties");
            if (inStream != null) {
                props.load(inStream);
            }
        } finally {
            if (inStream != null) {
                inStream.close();
            }
        }
        this.fileManager = getModuleContext().getProxy(FileManager.class);
        this.sessionManager = getModuleContext().getProxy(DataSpiderSessionManager.class);
        this.dpcm = getModuleContext().getProxy(DataProcessingConnectionManager.class);
        this.loggingManager = getModuleContext().getProxy(DataSpiderLoggingManager.class);
        this.environmentManager = getModuleContext().getProxy(EnvironmentManager.class);

        // hulftトリガー用に作成されたマウントポイントを削除
        this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
            @Override
            public Object run() throws Exception {
                for (MountInfo mountInfo : fileManager.getMountInfo()) {
                    if (!mountInfo.isSystemMount()) {
                        String mountPoint = mountInfo.getMountPoint().getAbsolutePath();
                        if (mountPoint.startsWith(TMP_HSTRIGGER_DIR)) {
                            try {
                                fileManager.unmount(mountInfo.getMountPoint().getAbsolutePath());
                            } catch (Throwable t) {
                                Res.log().warn("Failed to unmount temporary path. path=" +  mountPoint, t);
                            }
                        }
                    }
                }
                try {
                    if (fileManager.exists(TMP_HSTRIGGER_DIR)) {
                        fileManager.rm(TMP_HSTRIGGER_DIR, new RemoveOption(1));
                    }
                } catch (Exception e) {
                    Res.log().warn("Failed to hstrigger temporary directory.", e);
                }
                return null;
            }
        });

        // サーブレットを登録
        DataSpiderWebContainer webContainer
            = getModuleContext().getProxy(DataSpiderWebContainer.class);
        this.triggerServlet = new HulftScriptTriggerServlet(getModuleContext(), this);
        webContainer.addServlet("/hulftscripttrigger/*", this.triggerServlet);
        this.logServlet = new TriggerExecutionLogServlet();
        webContainer.addServlet("/hulftscripttriggerlog/*", this.logServlet);
    }

    @Override
    public void destroy() throws Exception {

    }

    boolean checkLicense(String moduleComponentName, int[] permittedPackageType) throws Exception {
        LicenseManager licenseManager
            = (LicenseManager)getModuleContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(
                moduleComponentName, permittedPackageType);
        return true;
    }

    @Override
    public void startService() throws Exception {
        if (!isAccept()) {
            return;
        }
        LoadTriggerForFileSystem loader = new HulftScriptTriggerLoadForFileSystemAction();
        DataSpiderTriggerManager triggerManager
            = getModuleContext().getProxy(DataSpiderTriggerManager.class);
        triggerManager.loadTasks(getModuleName(), CONF_DIR, loader, this.taskManager);

        // 定期的にログを削除するタスクを起動
        this.triggerLogGcService = Executors.newSingleThreadScheduledExecutor();
        this.triggerLogGcService.scheduleWithFixedDelay(
                new TriggerLogGcTask(this.loggingManager), 0, 12, TimeUnit.HOURS);
        createAliveFile();
    }

    @Override
    public void stopService() throws Exception {
        if (this.triggerServlet != null) {
            this.triggerServlet.destroy();
        }
        if (this.triggerLogGcService != null) {
            this.triggerLogGcService.shutdown();
        }
        for (AliveFileLockThread lockFile : this.lockFiles) {
            lockFile.release();
        }
        this.lockFiles.clear();
    }

    /**
     * Only registers the task in memory; callers have already written its file.
     */
    private void configureTask(Task newTask) {
        this.taskManager.addTask(newTask);
    }


    /**
     * hulftリソースが指す"HULFT_PATH"下に存在する".#hs.lock"をロックするためのファイルを生成します。
     */
    private void createAliveFile() throws Exception {
        // Walks every pool of every resource and starts one lock thread per distinct canonical
        // path, so two pools naming the same directory share one lock. A pool whose path does not
        // exist is skipped quietly; one that throws is logged and skipped without stopping the
        // others.
        List<String> hulpathList = new ArrayList<String>();
        for (GlobalResource resource : HulftScriptTriggerUtils.getHulftGlobalResourceList(this.sessionManager, this.dpcm)) {
            for (PoolConf poolConf : resource.getPoolConfs()) {
                String hulpath = null;
                try {
                    hulpath = getHulpath(poolConf);
                    if (hulpath == null || hulpathList.contains(hulpath)) {
                        continue;
                    }
                    // start returns at once; the thread then holds the lock until release is
                    // called.
                    AliveFileLockThread lockFile = new AliveFileLockThread(hulpath);
                    lockFile.start();
                    this.lockFiles.add(lockFile);
                    hulpathList.add(hulpath);
                } catch (Throwable t) {
                    Res.log().error("Failed to create a lock file.: hulpath=" + hulpath, t);
                }
            }
        }
    }
    
    /**
     * Takes HULFT_PATH::value from the pool's properties and resolves variables marked with '%'
     * against environmentManager's environment. Returns null for a path that does not exist,
     * otherwise the canonical path that createAliveFile uses to drop duplicates.
     */
    private String getHulpath(PoolConf poolConf) throws Exception {
        Map<String, String> properties = poolConf.getResourceProperties();
        String hulpath = properties.get("HULFT_PATH::value");
        hulpath = VariableUtil.resolveString(hulpath, '%',
                this.environmentManager.getEnv());
        File hulpathFile = new File(hulpath);
        if (!hulpathFile.exists()) {
            return null;
        }
        return hulpathFile.getCanonicalPath();
    }

    private void saveTaskForFileSystem(Task task) throws Exception {
        // The trigger manager writes the task under CONF_DIR through the save action.
        SaveTriggerForNodeAction saver = new HulftScriptTriggerSaveForFileSystemAction();
        DataSpiderTriggerManager triggerManager
            = getModuleContext().getProxy(DataSpiderTriggerManager.class);
        triggerManager.saveTask(task, CONF_DIR, saver);
    }

    private void removeTaskForFileSystem(Task task) throws Exception {
        // Deletes CONF_DIR + SEPARATOR + task name, using its own FileManager proxy rather than
        // the field.
        FileManager fileManager = getModuleContext().getProxy(FileManager.class);
        String fileName = task.getName();
        String filePath = CONF_DIR + DataSpiderSystem.SEPARATOR + fileName;
        fileManager.rm(filePath);
    }

    private void replaceTaskForFileSystem(Task oldTask, Task newTask) throws Exception {
        // The old file is removed first. If the save then fails, the old file is put back.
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
            // If this restore throws, its exception propagates and e is lost; otherwise e is
            // rethrown after the restore.
            saveTaskForFileSystem(oldTask);
            throw e;
        }
    }

    private boolean checkCondition(HulftScriptTrigger trigger, TransferType transferType, TransferHistoryRecord historyRecord) {
        // Returns whether a record matches the trigger. The target log type filters by direction
        // first, and an unknown type throws. With no conditions, any record in the right direction
        // matches. In AND mode the first failing row returns false and passing every row returns
        // true; in any other mode the first passing row returns true and none passing returns
        // false.
        switch (trigger.getTargetLogType()) {
            case "SEND_RECEIVE" :
                break;
            case "SEND" :
                if (transferType != TransferType.SEND) {
                    return false;
                }
                break;
            case "RECEIVE" :
                if (transferType != TransferType.RECEIVE) {
                    return false;
                }
                break;
            default :
                throw new IllegalStateException(
                        "Invalid target log type. type=" + trigger.getTargetLogType());
        }

        String[][] conditions = trigger.getConditions();

        if (conditions.length == 0) {
            return true;
        }

        // Any check type other than exactly "AND", null included, works as OR.
        boolean allCheck = "AND".equals(trigger.getConditionCheckType());

        // Each condition row is item name, operator, value, so every row needs at least three
        // entries.
        for (String[] condition : conditions) {
            String targetItem = historyRecord.get(condition[0]);
            String conditionString = condition[1];
            String value = condition[2];
            // A missing item fails an AND and is skipped in OR. For example, in OR with one row on
            // an absent item and one row HS_FILENM CONTAINS "in", the path "/data/in/a.csv"
            // matches through the second row.
            if (targetItem == null) {
                if (allCheck) {
                    return false;
                }
                continue;
            }
            boolean result;
            switch (conditionString) {
                case "EQUALS" :
                    // Items typed NUMERIC are compared with BigDecimal.compareTo, which ignores
                    // scale: "1.0" and "1.00" are equal here, as in GREATER_EQUAL and LESS_THAN.
                    if (Type.STRING == TransferHistoryItemNames.getType(condition[0])) {
                        // String items compare exactly, letter case included.
                        result = targetItem.equals(value);
                    } else if (Type.NUMERIC == TransferHistoryItemNames.getType(condition[0])) {
                        try {
                            BigDecimal left = new BigDecimal(targetItem);
                            BigDecimal right = new BigDecimal(value);
                            result = left.compareTo(right) == 0;
                        } catch (Exception e) {
                            result = false;
                        }
                    } else {
                        // Items of neither type never meet EQUALS.
                        result = false;
                    }
                    if (result) {
                        if (!allCheck) {
                            return true;
                        }
                    } else {
                        if (allCheck) {
                            return false;
                        }
                    }
                    break;
                case "NOT_EQUALS" :
                    // A value that fails to parse counts as not met here too, so NOT_EQUALS is not
                    // the plain negation of EQUALS: a numeric item "x" against "1" fails both.
                    if (Type.STRING == TransferHistoryItemNames.getType(condition[0])) {
                        result = !targetItem.equals(value);
                    } else if (Type.NUMERIC == TransferHistoryItemNames.getType(condition[0])) {
                        try {
                            BigDecimal left = new BigDecimal(targetItem);
                            BigDecimal right = new BigDecimal(value);
                            result = left.compareTo(right) != 0;
                        } catch (Exception e) {
                            result = false;
                        }
                    } else {
                        result = false;
                    }
                    if (result) {
                        if (!allCheck) {
                            return true;
                        }
                    } else {
                        if (allCheck) {
                            return false;
                        }
                    }
                    break;
                case "CONTAINS" :
                    // CONTAINS, STARTS_WITH and ENDS_WITH compare as plain strings whatever the
                    // item's type, so "10" STARTS_WITH "1" is true.
                    if (targetItem.contains(value)) {
                        if (!allCheck) {
                            return true;
                        }
                    } else {
                        if (allCheck) {
                            return false;
                        }
                    }
                    break;
                case "NOT_CONTAINS" :
                    if (!targetItem.contains(value)) {
                        if (!allCheck) {
                            return true;
                        }
                    } else {
                        if (allCheck) {
                            return false;
                        }
                    }
                    break;
                case "STARTS_WITH" :
                    if (targetItem.startsWith(value)) {
                        if (!allCheck) {
                            return true;
                        }
                    } else {
                        if (allCheck) {
                            return false;
                        }
                    }
                    break;
                case "ENDS_WITH" :
                    if (targetItem.endsWith(value)) {
                        if (!allCheck) {
                            return true;
                        }
                    } else {
                        if (allCheck) {
                            return false;
                        }
                    }
                    break;
                case "GREATER_EQUAL" :
                    // GREATER_EQUAL and LESS_THAN always parse both sides as numbers; a
                    // non-numeric side counts as not met, so "abc" GREATER_EQUAL "1" fails.
                    try {
                        BigDecimal left = new BigDecimal(targetItem);
                        BigDecimal right = new BigDecimal(value);
                        result = left.compareTo(right) >= 0;
                    } catch (Exception e) {
                        result = false;
                    }
                    if (result) {
                        if (!allCheck) {
                            return true;
                        }
                    } else {
                        if (allCheck) {
                            return false;
                        }
                    }
                    break;
                case "LESS_THAN" :
                    try {
                        BigDecimal left = new BigDecimal(targetItem);
                        BigDecimal right = new BigDecimal(value);
                        result = left.compareTo(right) < 0;
                    } catch (Exception e) {
                        result = false;
                    }
                    if (result) {
                        if (!allCheck) {
                            return true;
                        }
                    } else {
                        if (allCheck) {
                            return false;
                        }
                    }
                    break;
                default :
                    // An unknown operator ends the check with false in either mode and skips all
                    // later rows.
                    return false;
            }
        }
        // Reached only when the loop did not return: in AND every row passed, in OR no row did.
        return allCheck;
    }

    // 設定された引数は渡さず、空のマップを返す
    private Map<String, Object> createArguments(Map orgArgs, TransferHistoryRecord historyRecord) throws Exception {
        // fireTask adds the history record to this map, so the returned map must be mutable.
        Map<String, Object> args = new HashMap<String, Object>();

        return args;
    }

    protected void handleNewHistory(GlobalResource resource, String type, TransferType transferType, TransferHistoryRecord historyRecord) throws Exception {
        // A task fires when its hulftResource names this resource, its type equals the incoming
        // type and its conditions match. An exception from fireTask, including the timeout, ends
        // the loop, so the remaining tasks are not checked for this record.
        for (Task task : getAllTasksAsRoot()) {
            HulftScriptTrigger trigger = (HulftScriptTrigger)task.getTrigger();
            if (resource.getName().equals(trigger.getHulftResource())
                    && type.equals(task.getType())
                    && checkCondition(trigger, transferType, historyRecord)) {
                fireTask(task, historyRecord);
            }
        }
    }

    private void fireTask(Task task, TransferHistoryRecord historyRecord) throws Exception {
        // Tasks with status 2 or 5 are skipped silently; any other status goes ahead.
        switch (task.getTaskStatus()) {
            case 2 :
                return;
            case 5 :
                return;
        }

        HulftScriptTrigger trigger = (HulftScriptTrigger)task.getTrigger();
        final ScriptExecutorConnection conn;
        Map args = null;

        final String user = trigger.getUser();
        final String password = trigger.getPassword();

        final String displayName = task.getTrigger().getDisplayName();

        // A new connection is made for each firing. Three listeners are registered on it: this
        // component for the start and end callbacks, one that closes the connection when the task
        // ends, and the end listener that the sync wait uses.
        conn = new ScriptExecutorConnection(getModuleContext());

        conn.addTaskEventListener(this);

        final ScriptExecutorConnection connCopy = conn;
        conn.addTaskEventListener(new TaskEventListener() {
            @Override
            public void taskStart(TaskEvent e) {
            }

            @Override
            public void taskEnded(TaskEvent e) {
                if (connCopy.isConnected()) {
                    try {
                        connCopy.close();
                    } catch (Exception e1) {
                        Res.log().error("ScriptRunnerConnection close error.", e1);
                    }
                }
            }
        });

        final HulftScriptExecutionEndListener endListener = new HulftScriptExecutionEndListener(); 
        conn.addTaskEventListener(endListener);

        // Connects with the user and password stored on the trigger. If building the arguments or
        // enqueueing fails, the connection is closed here before the error is rethrown.
        conn.connect(user, password.toCharArray(), displayName);
        final String executionId;
        try {
            args = createArguments(trigger.getArgs(), historyRecord);
            args.put(KEY_TRANSFER_HISTORY_RECORD, historyRecord);

            executionId = conn.enqueue(task, args, displayName);
        } catch (Exception e) {
            try {
                if (conn.isConnected()) {
                    conn.close();
                }
            } catch (Exception e1) {
                Res.log().error("ScriptRunnerConnection close error.", e1);
            }
            throw e;
        }

        // Only sync records wait. The timeout is in seconds, so getHsTimeout 30 waits up to 30000
        // ms, and 0 makes Object.wait wait until notified. If the task is still running
        // afterwards, it is killed as root with a 1000 ms argument and a timeout exception goes
        // back to the caller.
        if (historyRecord.isSync()) {
            // synchronize sender.
            endListener.waitFor(historyRecord.getHsTimeout() * 1000L);
            final ScriptRunnerContainer srContainer
                = getModuleContext().getProxy(ScriptRunnerContainer.class);
            if (task.isRunning()) {
                this.sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
                    @Override
                    public Object run() throws Exception {
                        return srContainer.kill(executionId, 1000L);
                    }
                });
                throw new HulftScriptTriggerTimeoutException(
                        Messages.getString("HulftScriptTriggerModuleComponent.trigger.timed.out")); //$NON-NLS-1$
            }
        }
    }

    /**
     * One-shot latch for one firing; both methods synchronize on the listener. taskEnded sets
     * ended and wakes a waiter. waitFor returns at once if the end was already seen, so an end
     * that arrives before the wait is not missed; otherwise it waits at most the timeout.
     */
    class HulftScriptExecutionEndListener implements TaskEventListener {
        private boolean ended = false;

        @Override
        public void taskStart(TaskEvent event) {
        }

        @Override
        public synchronized void taskEnded(TaskEvent event) {
            ended = true;
            notify();
        }

        public synchronized void waitFor(long timeout) throws InterruptedException {
            if (!ended) {
                wait(timeout);
            }
        }
    }

    /**
     * Holds an exclusive lock on ".#hs.lock" in one resource directory while the service runs. run
     * keeps the monitor except while inside wait, and release needs the monitor, so release takes
     * effect only while run is waiting or after run has ended.
     */
    class AliveFileLockThread extends Thread {
        private final String hulpath;
        private boolean released = false;
        public AliveFileLockThread(String hulpath) {
            this.hulpath = hulpath;
        }

        @Override
        public synchronized void run() {
            Path filePath = Paths.get(this.hulpath + File.separator + ".#hs.lock");
            FileLock lock = null;
            // CREATE makes the file if it is absent. tryLock returns null without blocking when
            // another program holds an overlapping lock; the thread then logs a warning and ends.
            try (FileChannel lockChannel = FileChannel.open(filePath, StandardOpenOption.CREATE, StandardOpenOption.WRITE)) {
                lock = lockChannel.tryLock();
                if (lock != null) {
                    // A single zero byte is written once the lock is held.
                    lockChannel.write(ByteBuffer.wrap(new byte[] { 0 }));
                    this.released = false;
                    // The loop repeats wait after a wakeup that did not come from release; only
                    // release ends it.
                    while (!this.released) {
                        wait();
                    }
                } else {
                    Res.log().warn(
                            "Failed to acquire a lock because a lock is held by another program."
                             + ": file path=" + filePath);
                }
            } catch (IOException | InterruptedException e) {
                Res.log().error("Failed to create a lock file."
                        + ": file path=" + filePath, e);
            } finally {
                // Resources close before finally runs, so the channel and its lock are already
                // released when the file is deleted. The file is deleted only if this thread held
                // the lock, so a file locked by another holder stays in place.
                File lockFile = filePath.toFile();
                if (lock != null && lockFile.exists()) {
                    lockFile.delete();
                }
            }
        }

        /**
         * Sets released and wakes run, which then leaves its loop, closes the channel and deletes
         * the lock file.
         */
        public synchronized void release() {
            this.released = true;
            notify();
        }
    }
}
