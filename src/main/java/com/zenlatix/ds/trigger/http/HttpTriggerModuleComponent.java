package com.zenlatix.ds.trigger.http;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.trigger.DuplicateTriggerException;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TaskRunningException;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.common.trigger.TriggerException;
import com.zenlatix.ds.common.trigger.TriggerModuleInfo;
import com.zenlatix.ds.common.trigger.TriggerModuleMetaData;
import com.zenlatix.ds.common.trigger.TriggerVariable;
import com.zenlatix.ds.common.trigger.TriggerVariableGroup;
import com.zenlatix.ds.common.trigger.UserTaskManager;
import com.zenlatix.ds.trigger.common.AbstractTriggerModuleComponent;
import com.zenlatix.ds.trigger.http.common.HttpTrigger;
import com.zenlatix.ds.trigger.http.common.HttpTriggerImpl;
import com.zenlatix.ds.trigger.http.common.HttpTriggerOperation;
import com.zenlatix.ds.trigger.http.wizard.HttpTriggerWizard;
import com.zenlatix.ds.trigger.mgr.TriggerModuleMetaDataImpl;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;
import com.zenlatix.ds.triggerretry.TriggerRetryManager;
import com.zenlatix.ds.triggerretry.TriggerRetryOperation;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

/**
 * HTTPリクエストを受け付けてワークフローを実行します。<BR />
 */
public class HttpTriggerModuleComponent extends AbstractTriggerModuleComponent implements HttpTriggerOperation, TaskEventListener {
    /**
     * Key read in init from META-INF/http_trigger.properties; when the resource or the key is
     * absent, csvForceQuote stays false.
     */
    private static final String PROPS_KEY_TEXT_CSV_FORCE_QUOTE = "trigger.http.text.csv.force.quote";

    /** conf ディレクトリ名 */
    private static final String CONF_DIR_NAME = "http_trigger";

    /** conf ディレクトリ */
    private static final String CONF_DIR = "/etc"
            + DataSpiderSystem.SEPARATOR + CONF_DIR_NAME;

    /** ACL ファイル名 */
    private static final String ACL_FILE_NAME = "http_trigger_acl.xml";

    /**
     * Static, so the task list outlives any one component instance; reload clears it and refills
     * it from the files, and lookups through it are scoped by user except for getAllTasksAsRoot.
     */
    private static final UserTaskManager taskManager = new UserTaskManager();

    /** HTTP Trigger の Context Path */
    private static final String HTTP_TRIGGER_PATH = "/trigger";

    /** HTTP Trigger の URL パターン */
    private static final String HTTP_TRIGGER_URL_PATTERN = HTTP_TRIGGER_PATH + "/*";

    /** HTTP Trigger servlet */
    private HttpTriggerServlet servlet;

    /** License isAccept */
    private boolean isAccepted = false;

    /** logging */
    private final LogAPI log = Res.log();

    /** SSL にするかどうか */
    private boolean useSSL;

    /**
     * Parsed in init from PROPS_KEY_TEXT_CSV_FORCE_QUOTE and exposed through
     * isForceCsvQuoteEnabled().
     */
    private boolean csvForceQuote = false;

    /** Trigger URL */
    private String documentBase;

    /**
     * Obtained from the module context in init; removeTask runs each removal inside an operation
     * from it so that a failure can be rolled back.
     */
    private TriggerRetryManager trMgr;

    @Override
    public TriggerModuleMetaData getMetaData() throws Exception {
        // Starts from the base class metadata, then fills in labels, the flags that show variable
        // mapping and environment variables, and the dialog launcher class. It defines one input
        // group and one output group, each TriggerVariable pairing a localized label with a
        // variable key.
        TriggerModuleMetaDataImpl metaData = createBasicMetaData();
        TriggerModuleInfo info = metaData.getModuleInfo();
        info.setLabel(Messages.getString("trigger.name"));
        info.setShortLabel(Messages.getString("trigger.shortname"));
        info.setShowScriptInputVariableMapping(true);
        info.setShowScriptOutputVariableMapping(true);
        info.setShowEnvironmentVariable(true);
        info.setDialogLauncherClassName("com.zenlatix.ds.studio.myapps.triggers.dialogs.http.HttpTriggerDialogLauncher");
        TriggerVariableGroup inputGroup = new TriggerVariableGroup(Messages
                .getString("triggervariable.inputgroup.name"));
        inputGroup.addTriggerVariable(new TriggerVariable(Messages
                .getString("triggervariable.inputData"),
                "trigger.inputData"));
        inputGroup.addTriggerVariable(new TriggerVariable(Messages
                .getString("triggervariable.clientAddress"),
                "trigger.client_address"));
        inputGroup.addTriggerVariable(new TriggerVariable(Messages
                .getString("triggervariable.httpMethod"),
                "trigger.http_method"));
        // The header variable key is "trigger.header:" followed by the request header description
        // from HttpTrigger; the output group builds its header entry the same way from the
        // response supplier.
        inputGroup.addTriggerVariable(new TriggerVariable(Messages
                .getString("triggervariable.httpHeader"),
                "trigger.header:"
                + HttpTrigger.REQUEST_HEADER_DESCRIPTION_SUPPLIER.get()));
        TriggerVariableGroup outputGroup = new TriggerVariableGroup(Messages
                .getString("triggervariable.outputgroup.name"));
        outputGroup.addTriggerVariable(new TriggerVariable(Messages
                .getString("triggervariable.exitstatus"),
                "trigger.exitStatus"));
        outputGroup.addTriggerVariable(new TriggerVariable(Messages
                .getString("triggervariable.failuremessage"),
                "trigger.failureMessage"));
        outputGroup.addTriggerVariable(new TriggerVariable(Messages
                .getString("triggervariable.servicename"),
                "trigger.serviceName"));
        outputGroup.addTriggerVariable(new TriggerVariable(Messages
                .getString("triggervariable.scriptname"),
                "trigger.scriptName"));
        outputGroup.addTriggerVariable(new TriggerVariable(Messages
                .getString("triggervariable.outputData"),
                "trigger.outputData"));
        outputGroup.addTriggerVariable(new TriggerVariable(Messages
                .getString("triggervariable.httpHeader"),
                "trigger.header:"
                + HttpTrigger.RESPONSE_HEADER_DESCRIPTION_SUPPLIER.get()));
        outputGroup.addTriggerVariable(new TriggerVariable(Messages
                .getString("triggervariable.statusCode"),
                "trigger.status_code"));
        outputGroup.addTriggerVariable(new TriggerVariable(Messages
                .getString("triggervariable.responseFileName"),
                "trigger.file_name"));
        // Each direction is given a single-element group array.
        metaData
                .setInputVariables(new TriggerVariableGroup[] { inputGroup });
        metaData
                .setOutputVariables(new TriggerVariableGroup[] { outputGroup });

        return metaData;
    }

    @Override
    public Wizard createWizard(String taskId, Properties props)
            throws Exception {
        // A new wizard is built on every call; configureTask and toProperties each create their
        // own.
        return new HttpTriggerWizard(this, getModuleContext(), taskId, props);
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
     * @return the isAccept
     */
    public boolean isAccept() {
        return isAccepted;
    }

    @Override
    public synchronized Task getTask(String taskId) throws Exception {
        // Like the other task methods, this is synchronized on the component instance and resolves
        // tasks for the current session user.
        DSUser user = getSessionUser();
        return taskManager.getTask(user, taskId);
    }

    @Override
    public synchronized void addTask(Task newTask)
        throws Exception {
        Trigger trigger = newTask.getTrigger();
        // Non-HTTP triggers are rejected before the duplicate check or any file is written.
        if (!(trigger instanceof HttpTrigger)) {
            throw new IllegalArgumentException("trigger is not HttpTrigger" + trigger);
        }
        // Duplicate trigger path
        Task duplicateTask = searchTask(this.documentBase + HTTP_TRIGGER_PATH + ((HttpTrigger)trigger).getAccessUrl());
        if (duplicateTask != null) {
            throw new DuplicateTriggerException("duplicate trigger path:" + ((HttpTrigger)trigger).getAccessUrl());
        }

        try {
            // The file is written first; the task reaches the manager only after the write
            // succeeds, and a failed write is logged and rethrown.
            saveTaskForFileSystem(newTask);
        } catch (Exception e) {
            log.error("Failed save http trigger file.", e);
            throw e;
        }
        taskManager.addTask(newTask);
    }

    @Override
    public synchronized void removeTask(Task task) throws Exception {
        DSUser user = getSessionUser();
        if (!taskManager.contains(user, task)) {
            throw new IllegalArgumentException("Task(id=" + task.getTaskId()
                    + ") is not found.");
        }
        Task registeredTask = taskManager.getRegisteredTask(user, task);
        if (registeredTask.isRunning()) {
            throw new TaskRunningException("This task is running.");
        }
        // The operation is built from the trigger of the caller's task object, not from the
        // registered copy.
        TriggerRetryOperation operation = trMgr.newRemoveTaskOperation(task.getTrigger());
        try {
            operation.execute(task, null);
            removeTaskForFileSystem(registeredTask);
            taskManager.removeTask(task);
            // Commit comes only after both the file and the manager have been updated. If the file
            // delete throws, the manager still holds the task and the operation is rolled back.
            operation.commit();
        } catch (Throwable t) {
            log.error("Failed removed http trigger. ", t);
            // Only SQLException from the rollback is logged and swallowed, so the original failure
            // is the one that propagates; any other exception from rollback replaces it.
            try {
                operation.rollback();
            } catch (SQLException sqle) {
                log.error("Rollback failed.", sqle);
            }
            // Exceptions and Errors are rethrown unchanged; any other Throwable is wrapped in a
            // TriggerException.
            if (t instanceof Exception) {
                throw (Exception) t;
            }
            if (t instanceof Error) {
                throw (Error) t;
            }
            throw new TriggerException(t);
        }
    }

    @Override
    public synchronized void setEnabled(Task newTask, boolean enabled)
            throws Exception {
        DSUser user = getSessionUser();
        if (!taskManager.contains(user, newTask)) {
            throw new IllegalArgumentException("Task(id="
                    + newTask.getTaskId() + ") is not found.");
        }
        Task registeredTask = taskManager.getRegisteredTask(user, newTask);
        // set enable
        newTask.setEnabled(enabled);
        try {
            replaceTaskForFileSystem(registeredTask, newTask);
        } catch (Exception e) {
            log.error("Failed replace http trigger.", e);
            throw e;
        }
        taskManager.replaceTask(registeredTask, newTask);
    }

    @Override
    public synchronized Task[] getAllTasks() throws Exception {
        DSUser user = getSessionUser();
        return taskManager.getAllTasks(user);
    }

    @Override
    public synchronized boolean isEnabled(Task task) throws Exception {
        DSUser user = getSessionUser();
        Task registeredTask = taskManager.getRegisteredTask(user, task);
        if (registeredTask != null) {
            return registeredTask.isEnabled();
        } else {
            throw new IllegalArgumentException("Task(id="
                    + task.getTaskId() + ") is not found.");
        }
    }

    @Override
    public synchronized void updateTask(Task newTask) throws Exception {
        Assert.notNull(newTask, "task");
        DSUser user = getSessionUser();

        newTask.setModified(System.currentTimeMillis());
        newTask.setModifier(user.getName());

        Task registeredTask = taskManager.getRegisteredTask(user, newTask);
        if (registeredTask != null) {
            if (registeredTask.isRunning()) {
                // 実行中のタスクは編集できない
                throw new TaskRunningException("This task is running.");
            }
            try {
                replaceTaskForFileSystem(registeredTask, newTask);
            } catch (Exception e) {
                log.error("Failed replace http trigger.", e);
                throw e;
            }
            taskManager.replaceTask(registeredTask, newTask);
        } else {
            throw new IllegalArgumentException("Task(id="
                    + newTask.getTaskId() + ") is not found.");
        }
    }

    /**
     * Marks the task suspended (status 5) and saves it through updateTask, which supplies the
     * locking. taskEnded leaves status 5 in place, so the suspension survives the end of a run. If
     * updateTask rejects the task, the argument keeps status 5 anyway.
     */
    public void suspendTask(Task newTask) throws Exception {
        // タスクステータス：中断
        newTask.setTaskStatus(5);
        updateTask(newTask);
    }

    public synchronized void resetAllTasks() throws Exception {}

    @Override
    public synchronized Task[] getAllTasksAsRoot() throws Exception {
        // Returns tasks across all users without the session scoping; searchTask and
        // isRegisteredUrl rely on this.
        return taskManager.getAllTasksAsRoot();
    }

    /**
     * @see com.zenlatix.ds.trigger.common.AbstractTriggerModuleComponent#isRegisteredUrl(java.lang.String, java.lang.String)
     */
    @Override
    public boolean isRegisteredUrl(String taskId, String url) throws Exception {
        for (Task task : getAllTasksAsRoot()) {
            if (task.getTaskId().equals(taskId)) {
                continue;
            }
            HttpTrigger trigger = (HttpTrigger) task.getTrigger();
            String triggerUrl = trigger.getAccessUrl();
            if (triggerUrl.equals(url)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Properties getTriggerProperties() {
        // Reloads the resource on every call through the module class loader. A missing resource
        // yields an empty set, and an IOException is ignored, returning whatever was loaded before
        // it.
        Properties props = new Properties();
        try {
            InputStream in = null;
            try {
                in = getModuleContext().getClassLoader()
                        .getResourceAsStream("META-INF/http_trigger.properties");
                if (in != null) {
                    props.load(in);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (IOException e) {
            // ignore
        }
        return (Properties) props.clone();
    }

    @Override
    public void configureTask(Task task, Properties props) throws Exception {
        // Reads every setting from a fresh wizard by key, then writes them onto the task and its
        // trigger. The access URL and any enabled forward URLs are normalized with addingSlash.
        Wizard wizard = createWizard(task.getTaskId(), props);
        String triggerName = wizard.getValue("NAME");
        String projectName = wizard.getValue("SERVICE");
        String scriptName = wizard.getValue("SCRIPT");
        String owner = wizard.getValue("OWNER");
        String user = wizard.getValue("USER");
        String password = wizard.getValue("PASSWORD");

        String uri = HttpTriggerPropertyUtil.addingSlash(wizard.getValue(HttpTriggerPropertyKey.KEY_ACCESSURL));
        boolean forwardNormal = Boolean.parseBoolean(wizard.getValue(HttpTriggerPropertyKey.KEY_FORWARDNORMAL));
        // When forwarding is disabled, the stored URL is "" whatever the wizard holds; the error
        // forward URL is handled the same way.
        String forwardNormalUrl
                = forwardNormal? HttpTriggerPropertyUtil.addingSlash(wizard.getValue(HttpTriggerPropertyKey.KEY_FORWARDNORMALURL)) : "";
        boolean forwardError = Boolean.parseBoolean(wizard.getValue(HttpTriggerPropertyKey.KEY_FORWARDERROR));
        String forwardErrorUrl
                = forwardError ? HttpTriggerPropertyUtil.addingSlash(wizard.getValue(HttpTriggerPropertyKey.KEY_FORWARDERRORURL)) : "";

        String requestCharactorEncoding = wizard.getValue(HttpTriggerPropertyKey.KEY_REQUESTCHARACTORENCODING);
        String responseCharactorEncoding = wizard.getValue(HttpTriggerPropertyKey.KEY_RESPONSECHARACTORENCODING);
        String responseContentType = wizard.getValue(HttpTriggerPropertyKey.KEY_RESPONSECONTENTTYPE);
        boolean responseFileOutputEnabled
               = Boolean.parseBoolean(wizard.getValue(HttpTriggerPropertyKey.KEY_RESPONSEFILEOUTPUTENABLED));
        boolean responseFileNameSpecifiedByTriggerVariable
               = Boolean.parseBoolean(wizard.getValue(HttpTriggerPropertyKey.KEY_RESPONSEFILENAME_SPECIFIED_BY_TRIGGER_VARIABLE));
        String responseFileName = wizard.getValue(HttpTriggerPropertyKey.KEY_RESPONSEFILENAME);

        // 実行時のタイプ 通常実行（default）以外の場合に指定
        boolean executeTypeFlag = Boolean.parseBoolean(wizard.getValue("EXECUTION_TYPE_FLAG"));
        String executeType = ExecutionTypes.toType(wizard.getValue("EXECUTION_TYPE"));
        boolean executeTypeSwitch = Boolean.parseBoolean(wizard.getValue("EXECUTION_TYPE_SWITCH"));

        boolean xmlLogFlag = Boolean.parseBoolean(wizard.getValue("XML_LOG_FLAG"));
        String xmlLog = wizard.getValue("XML_LOG_LEVEL");

        String[][] inputValues = wizard.getTableValues("SCRIPT_INPUT_VALUE");
        String[][] outputValues = wizard.getTableValues("SCRIPT_OUTPUT_VALUE");

        task.setOwner(owner);
        task.setProjectName(projectName);
        task.setScriptName(scriptName);

        // With EXECUTION_TYPE_FLAG false, the type is "default" regardless of EXECUTION_TYPE.
        // toProperties reverses this: "default" gives flag false and writes no type or switch
        // values.
        task.setType(executeTypeFlag ? executeType : "default");
        task.setTypeSwitchEnabled(executeTypeSwitch);
        task.setXMLLogEnabled(xmlLogFlag);
        task.setLogLevel(xmlLog);

        // Table rows are turned into name-to-value maps by the base class helper.
        Map<String, String> args = toArgMap(inputValues);
        Map<String, String> output = toArgMap(outputValues);

        // A null trigger is replaced by a new HttpTriggerImpl built from all the values. An
        // existing one is updated in place through its setters, so the task keeps the same trigger
        // object.
        Trigger trigger = (HttpTrigger)task.getTrigger();
        if (trigger == null) {
            trigger = new HttpTriggerImpl(triggerName, uri, forwardNormalUrl, forwardErrorUrl,
                    requestCharactorEncoding, responseContentType,
                    responseFileOutputEnabled, responseFileNameSpecifiedByTriggerVariable, responseFileName,
                    responseCharactorEncoding, args, output, user, password);
        } else {
            ((HttpTrigger)trigger).setTriggerName(triggerName);
            ((HttpTrigger)trigger).setAccessUri(uri);
            ((HttpTrigger)trigger).setForwardNormalUrl(forwardNormalUrl);
            ((HttpTrigger)trigger).setForwardErrorUrl(forwardErrorUrl);
            ((HttpTrigger)trigger).setRequestCharactorEncoding(requestCharactorEncoding);
            ((HttpTrigger)trigger).setResponseContentType(responseContentType);
            ((HttpTrigger)trigger).setResponseFileOutputEnabled(responseFileOutputEnabled);
            ((HttpTrigger)trigger).setResponseFileNameSpecifiedByTriggerVariable(responseFileNameSpecifiedByTriggerVariable);
            ((HttpTrigger)trigger).setResponseFileName(responseFileName);
            ((HttpTrigger)trigger).setResponseCharactorEncoding(responseCharactorEncoding);
            ((HttpTrigger)trigger).setArgs(args);
            ((HttpTrigger)trigger).setOutput(output);
            ((HttpTrigger)trigger).setUser(user);
            ((HttpTrigger)trigger).setPassword(password);
        }
        // Needed for a newly built trigger; for an existing one it sets the same object again.
        task.setTrigger(trigger);
    }

    @Override
    public Properties toProperties(Task task) throws Exception {
        // Starts a wizard from empty properties, loads it with the task and trigger fields under
        // the keys configureTask reads, and returns the properties from the wizard's config
        // element provider.
        Wizard wizard = createWizard(task.getTaskId(), new Properties());
        HttpTrigger trigger = (HttpTrigger)task.getTrigger();

        wizard.setValue("NAME", trigger.getTriggerName());
        wizard.setValue(HttpTriggerPropertyKey.KEY_ACCESSURL, trigger.getAccessUrl());
        wizard.setValue(HttpTriggerPropertyKey.KEY_FORWARDNORMAL, Boolean.toString(trigger.isForwardNormal()));
        wizard.setValue(HttpTriggerPropertyKey.KEY_FORWARDNORMALURL, trigger.getForwardNormalUrl());
        wizard.setValue(HttpTriggerPropertyKey.KEY_FORWARDERROR, Boolean.toString(trigger.isForwardError()));
        wizard.setValue(HttpTriggerPropertyKey.KEY_FORWARDERRORURL, trigger.getForwardErrorUrl());
        wizard.setValue(HttpTriggerPropertyKey.KEY_REQUESTCHARACTORENCODING, trigger.getRequestCharactorEncoding());
        wizard.setValue(HttpTriggerPropertyKey.KEY_RESPONSECHARACTORENCODING, trigger.getResponseCharactorEncoding());
        wizard.setValue(HttpTriggerPropertyKey.KEY_RESPONSECONTENTTYPE, trigger.getResponseContentType());
        wizard.setValue(HttpTriggerPropertyKey.KEY_RESPONSEFILEOUTPUTENABLED,
                Boolean.toString(trigger.isResponseFileOutputEnabled()));
        wizard.setValue(HttpTriggerPropertyKey.KEY_RESPONSEFILENAME_SPECIFIED_BY_TRIGGER_VARIABLE,
                Boolean.toString(trigger.isResponseFileNameSpecifiedByTriggerVariable()));
        wizard.setValue(HttpTriggerPropertyKey.KEY_RESPONSEFILENAME, trigger.getResponseFileName());

        wizard.setValue("SERVICE", task.getServiceName());
        wizard.setValue("SCRIPT", task.getScriptName());
        wizard.setValue("OWNER", task.getOwner());
        wizard.setValue("USER", trigger.getUser());
        wizard.setValue("PASSWORD", trigger.getPassword());
        Map<String, String> args = trigger.getArgs();

        // The input and output tables are rebuilt from the trigger maps, with the service and
        // script names passed to the base class helpers.
        wizard.setTableValues("SCRIPT_INPUT_VALUE",
                toInputTableValues(args, task.getServiceName(), task.getScriptName()));
        Map<String, String> output = trigger.getOutput();
        wizard.setTableValues("SCRIPT_OUTPUT_VALUE",
                toOutputTableValues(output, task.getServiceName(), task.getScriptName()));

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
    public void taskStart(TaskEvent e) {
        // Records the start time and sets status 3 (running) before logging.
        Task task = e.getSourceTask();
        task.setLastExecuted(System.currentTimeMillis());
        // タスクステータス：実行中
        task.setTaskStatus(3);
        log.info("Task started:" + task.toString());
    }

    @Override
    public void taskEnded(TaskEvent e) {
        Task task = e.getSourceTask();
        // タスクステータス：実行待ち（有効かつ中断以外の場合）
        if (task.isEnabled() && task.getTaskStatus() != 5) {
            task.setTaskStatus(1);
        }

        ScriptRunnerResult result = task.getResult();
        // 実行結果が無い場合の終了ステータス
        int status = -20001;
        if (result != null) {
            status = result.getExitStatus();
        }
        log.info("Task ended:(" + status + ") " + task.toString());
    }

    @Override
    public void init() throws Exception {
        // The license check runs first, so if it throws, init aborts before the servlet is
        // registered or any other field is set.
        this.isAccepted = checkLicense(HttpTriggerImpl
                .getModuleComponentName(), HttpTriggerImpl
                .getPermittedPackageType());

        // csv.force.quote
        InputStream inStream = null;
        Properties props = new Properties();
        try {
            inStream = getModuleContext().getClassLoader()
                .getResourceAsStream("META-INF/http_trigger.properties");
            if (inStream != null) {
                props.load(inStream);
            }
        } finally {
            if (inStream != null) {
                inStream.close();
            }
        }
        // A missing resource or key gives "false".
        String csvForceQuoteValue = props.getProperty(PROPS_KEY_TEXT_CSV_FORCE_QUOTE, Boolean.FALSE.toString());
        csvForceQuote = Boolean.parseBoolean(csvForceQuoteValue);

        DataSpiderWebContainer container
                = getModuleContext().getProxy(DataSpiderWebContainer.class);
        useSSL = container.useSSL();
        trMgr = getModuleContext().getProxy(TriggerRetryManager.class);

        // The servlet gets the module context and this component, plus the container's SSL flag.
        servlet = new HttpTriggerServlet(getModuleContext(), this, container.useSSL());
        container.addServlet(HTTP_TRIGGER_URL_PATTERN, servlet);

        // Trigger URL
        this.documentBase = "/" + container.getDataspiderContextName();
    }



    @Override
    public void destroy() throws Exception {
    }

    /**
     * Returns true once LicenseManager.checkLicense returns without throwing; a failure reaches
     * init as an exception.
     */
    boolean checkLicense(String moduleComponentName,
            int[] permittedPackageType) throws Exception {
        LicenseManager licenseManager = (LicenseManager) getModuleContext()
                .getProxy(LicenseManager.class);
        licenseManager.checkLicense(
                moduleComponentName, permittedPackageType);
        return true;
    }

    @Override
    public void startService() throws Exception {
        // With the license flag false, startup loads no tasks and the manager stays empty.
        if (!isAccept()) {
            return;
        }
        initializeTasks();
    }

    /**
     * 登録されたタスクを初期化します。
     * @throws Exception
     */
    private void initializeTasks() throws Exception {
        // A load failure is logged and rethrown, so startService and reload fail with it.
        try {
            loadTasksFromFileSystem();
        } catch (Exception e) {
            log.error("Faild load http trigger files.", e);
            throw e;
        }
    }

    public void reload() throws Exception {
        // The shared manager is cleared before reloading, so tasks whose files are gone disappear;
        // if loading throws, the manager has already been cleared.
        taskManager.clear();
        initializeTasks();
    }

    @Override
    public void stopService() throws Exception {
        // Destroys the servlet only if init created it; the shown code does not unregister the
        // servlet or clear the tasks.
        if (servlet != null) {
            servlet.destroy();
        }
    }

    /**
     * 登録済処理を確認します。<BR />
     * @param uri
     * @return
     */
    Task searchTask(String uri) {
        // Makes a linear scan over every user's tasks, comparing uri against each task's full path
        // as built in addTask. It returns the first match, or null when there is no match or
        // listing fails; uri must not be null.
        Task[] allTasks = null;
        try {
            allTasks = getAllTasksAsRoot();
        } catch (Exception e) {
            return null;
        }
        int length = allTasks.length;
        for (int i = 0; i < length; i++) {
            HttpTrigger trigger = (HttpTrigger) allTasks[i].getTrigger();
            if (uri.equals(this.documentBase + HTTP_TRIGGER_PATH + trigger.getAccessUrl())) {
                return allTasks[i];
            }
        }
        return null;
    }

    // ------------------------------------------------------
    // タスクの読み込みと保存
    //
    // ------------------------------------------------------
    /**
     * タスクをファイルシステムからロードします。
     * @throws Exception
     */
    private void loadTasksFromFileSystem() throws Exception {
        // The trigger manager reads the files under CONF_DIR with the HTTP loader and fills the
        // shared taskManager with them.
        LoadTriggerForFileSystem loader
                = new HttpTriggerLoadForFileSystemAction();
        DataSpiderTriggerManager triggerManager
                = getModuleContext()
                        .getProxy(DataSpiderTriggerManager.class);
        triggerManager.loadTasks(
                getModuleName(), CONF_DIR, loader, taskManager);
    }

    /**
     * タスクをファイルシステム上に保存します。
     * @param task
     * @throws Exception
     */
    private void saveTaskForFileSystem(Task task) throws Exception {
        // The trigger manager writes the task under CONF_DIR with the HTTP save action.
        SaveTriggerForNodeAction saver
                = new HttpTriggerSaveForFileSystemAction();
        DataSpiderTriggerManager triggerManager
                = getModuleContext()
                        .getProxy(DataSpiderTriggerManager.class);
        triggerManager.saveTask(task, CONF_DIR, saver);
    }

    private void removeTaskForFileSystem(Task task) throws Exception {
        FileManager fileManager = getModuleContext()
                .getProxy(FileManager.class);
        // Example: a task named "t1" is removed from CONF_DIR + separator + "t1".
        String fileName = task.getName();
        String filePath = CONF_DIR + DataSpiderSystem.SEPARATOR + fileName;
        fileManager.rm(filePath);
    }

    /**
     * タスクファイルをファイルシステム上に入れ替えします。
     * @param oldTask
     * @param newTask
     * @throws Exception
     */
    private void replaceTaskForFileSystem(Task oldTask, Task newTask)
            throws Exception {
        // The old file is deleted before the save, so a new task with the same name takes its
        // place; a failed save falls through to the restore steps.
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
     * Reflects the container's SSL setting as read in init.
     */
    public boolean useSSL() {
        return useSSL;
    }

    /**
     * @return the csvForceQuote
     */
    public boolean isForceCsvQuoteEnabled() {
        // Set once in init from the bundled properties file.
        return csvForceQuote;
    }


}
