/*
 * Manages Amazon Kinesis trigger tasks for the server. Tasks are kept per user in a static
 * registry and saved one file per task under CONF_DIR, and each has a worker managed by a worker
 * manager. init checks the license and loads the record-processor settings. startService, which
 * runs only when the license was accepted, loads the saved task files and starts every worker;
 * reload and stopService shut the workers down. Each task change writes the file first, then
 * updates the registry, then updates the worker, so a failed write leaves the registry and the
 * worker unchanged. Tasks are converted to and from wizard properties, and connection tests
 * against Kinesis and DynamoDB are offered.
 */
package com.zenlatix.ds.trigger.amazon.kinesis;

import static com.zenlatix.ds.trigger.amazon.kinesis.AmazonKinesisTriggerPropertyKey.KEY_ACCESS_KEY;
import static com.zenlatix.ds.trigger.amazon.kinesis.AmazonKinesisTriggerPropertyKey.KEY_ENCODE;
import static com.zenlatix.ds.trigger.amazon.kinesis.AmazonKinesisTriggerPropertyKey.KEY_KINESIS_APPLICATION_NAME;
import static com.zenlatix.ds.trigger.amazon.kinesis.AmazonKinesisTriggerPropertyKey.KEY_POLLING_INTERVAL_MILLS;
import static com.zenlatix.ds.trigger.amazon.kinesis.AmazonKinesisTriggerPropertyKey.KEY_REGION_NAME;
import static com.zenlatix.ds.trigger.amazon.kinesis.AmazonKinesisTriggerPropertyKey.KEY_SECRET_KEY;
import static com.zenlatix.ds.trigger.amazon.kinesis.AmazonKinesisTriggerPropertyKey.KEY_SHARD_ITERATOR_TYPE;
import static com.zenlatix.ds.trigger.amazon.kinesis.AmazonKinesisTriggerPropertyKey.KEY_STREAM_NAME;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.kinesis.AmazonKinesisClient;
import com.amazonaws.services.kinesis.clientlibrary.lib.worker.InitialPositionInStream;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.spi.wizard.Wizard;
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
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTrigger;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTriggerConnectTestException;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTriggerImpl;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTriggerOperation;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AwsRegions;
import com.zenlatix.ds.trigger.amazon.kinesis.wizard.AmazonKinesisTriggerWizard;
import com.zenlatix.ds.trigger.common.AbstractTriggerModuleComponent;
import com.zenlatix.ds.trigger.mgr.TriggerModuleMetaDataImpl;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

/**
 * This is a module component of Amazon Kinesis Trigger.
 *
 */
public class AmazonKinesisTriggerModuleComponent extends AbstractTriggerModuleComponent
        implements AmazonKinesisTriggerOperation, TaskEventListener {

    /**
     * Returned to the framework by getConfDirName. File reads and writes use the full CONF_DIR
     * path instead.
     */
    private static final String CONF_DIR_NAME = "amazon_kinesis_trigger";

    private static final String CONF_DIR =
            "/etc" + DataSpiderSystem.SEPARATOR + "amazon_kinesis_trigger";

    private static final String ACL_FILE_NAME = "amazon_kinesis_trigger_acl.xml";

    /**
     * Static, so every instance of this component shares one registry. reload clears it before
     * reading the files again.
     */
    private static final UserTaskManager taskManager = new UserTaskManager();

    private final LogAPI log;

    /**
     * Assigned only in startService. It stays null when the license was not accepted.
     */
    private AmazonKinesisTriggerWorkerManager workerManager;

    /**
     * Built in init from the bundled properties and passed to the worker manager when it is
     * created.
     */
    private AmazonKinesisTriggerRecordProcessorProperties recordProcessorProperties;

    private boolean isAccepted = false;

    /**
     * Constructor
     */
    public AmazonKinesisTriggerModuleComponent() {
        log = Res.log();
    }

    /**
     * Reads META-INF/awsregions.properties through the module class loader and returns an empty
     * map if the resource is absent. If loading throws, the error is logged and whatever
     * properties were read are still passed to createAwsRegionMap.
     */
    public Map<String, String> getAwsRegionsMap() {
        final Properties properties = new Properties();
        try (InputStream inputStream = getModuleContext().getClassLoader()
                .getResourceAsStream("META-INF/awsregions.properties")) {
            if (inputStream == null) {
                return Collections.emptyMap();
            }
            properties.load(inputStream);
        } catch (final Exception e) {
            log.error("Could not load awsregions.properties.", e);
        }

        return AwsRegions.createAwsRegionMap(properties);
    }

    /**
     * Starts from the basic metadata and sets the labels and the studio dialog launcher. Script
     * input mapping and environment variables are shown and output mapping is hidden. Exactly one
     * input group is exposed, holding the single variable "trigger.inputData".
     */
    @Override
    public TriggerModuleMetaData getMetaData() throws Exception {
        TriggerModuleMetaDataImpl metaData = createBasicMetaData();

        TriggerModuleInfo info = metaData.getModuleInfo();
        info.setLabel(Messages.getString("AmazonKinesisTriggerModuleComponent.trigger.label")); //$NON-NLS-1$
        info.setShortLabel(Messages.getString("AmazonKinesisTriggerModuleComponent.trigger.short.label")); //$NON-NLS-1$
        info.setShowScriptInputVariableMapping(true);
        info.setShowScriptOutputVariableMapping(false);
        info.setShowEnvironmentVariable(true);
        info.setDialogLauncherClassName(
                "com.zenlatix.ds.studio.myapps.triggers.dialogs.amazon.kinesis.AmazonKinesisTriggerCreationDialogLauncher"); //$NON-NLS-1$

        TriggerVariableGroup inputGroup =
                new TriggerVariableGroup(Messages.getString("AmazonKinesisTriggerModuleComponent.label.input.variable")); //$NON-NLS-1$
        inputGroup.addTriggerVariable(
                new TriggerVariable(Messages.getString("AmazonKinesisTriggerModuleComponent.label.input.data"), //$NON-NLS-1$
                        "trigger.inputData")); //$NON-NLS-1$

        metaData.setInputVariables(new TriggerVariableGroup[] { inputGroup });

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

    @Override
    public void addTask(Task newTask) throws Exception {
        try {
            // If the save throws, the error is logged and rethrown before the task is registered
            // or a worker is added.
            saveTaskForFileSystem(newTask);
        } catch (Exception e) {
            log.error("Failed save Amazon Kinesis Trigger file.", e);
            throw e;
        }
        taskManager.addTask(newTask);

        // Start worker.
        workerManager.addWorker(newTask);
    }

    @Override
    public void removeTask(Task task) throws Exception {
        DSUser user = getSessionUser();
        // Lookups are scoped to the session user, so a task registered under another user is
        // reported as not found.
        if (!taskManager.contains(user, task)) {
            throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found.");
        }

        Task registeredTask = taskManager.getRegisteredTask(user, task);
        // A running task is refused before anything is touched, leaving the file, registry entry
        // and worker as they were.
        if (registeredTask.isRunning()) {
            throw new TaskRunningException("This task is running.");
        }

        // The steps run in order: delete the file, drop the registry entry, stop the worker. A
        // failure part way is logged and rethrown without undoing the earlier steps. Exceptions
        // and Errors keep their own type, and any other Throwable is wrapped in TriggerException.
        try {
            removeTaskForFileSystem(registeredTask);
            taskManager.removeTask(task);

            // Stop worker.
            workerManager.removeWorker(task);
        } catch (Throwable t) {
            log.error("Failed removed Amazon Kinesis Trigger. ", t);
            if (t instanceof Exception) {
                throw (Exception) t;
            } else if (t instanceof Error) {
                throw (Error) t;
            } else {
                throw new TriggerException(t);
            }
        }
    }

    @Override
    public void setEnabled(Task newTask, boolean enabled) throws Exception {
        DSUser user = getSessionUser();
        if (!taskManager.contains(user, newTask)) {
            throw new IllegalArgumentException("Task(id=" + newTask.getTaskId() + ") is not found.");
        }

        Task registeredTask = taskManager.getRegisteredTask(user, newTask);
        // The flag is set on the incoming task before saving, so the replacement file already
        // carries the new enabled state.
        newTask.setEnabled(enabled);

        try {
            replaceTaskForFileSystem(registeredTask, newTask);
        } catch (Exception e) {
            log.error("Failed replace Amazon Kinesis Trigger.", e);
            throw e;
        }
        // newTask takes the registered task's place, so later lookups return the object passed in.
        taskManager.replaceTask(registeredTask, newTask);

        // Start or stop worker.
        workerManager.setEnabled(newTask, enabled);
    }

    @Override
    public boolean isEnabled(Task task) throws Exception {
        DSUser user = getSessionUser();
        // The answer comes from the registered copy, not from the task object passed in.
        Task registeredTask = taskManager.getRegisteredTask(user, task);
        if (registeredTask != null) {
            return registeredTask.isEnabled();
        }

        throw new IllegalArgumentException("Task(id=" + task.getTaskId() + ") is not found.");
    }

    @Override
    public Task[] getAllTasks() throws Exception {
        DSUser user = getSessionUser();
        return taskManager.getAllTasks(user);
    }

    @Override
    public Task getTask(String taskId) throws Exception {
        DSUser user = getSessionUser();
        return taskManager.getTask(user, taskId);
    }

    @Override
    public void updateTask(Task newTask) throws Exception {
        DSUser user = getSessionUser();

        // The modification time and modifier are stamped on the incoming task before the existence
        // and running checks, so they change even when those checks throw.
        newTask.setModified(System.currentTimeMillis());
        newTask.setModifier(user.getName());

        Task registeredTask = taskManager.getRegisteredTask(user, newTask);
        if (registeredTask == null) {
            throw new IllegalArgumentException("Task(id=" + newTask.getTaskId() + ") is not found.");
        }
        if (registeredTask.isRunning()) {
            throw new TaskRunningException("This task is running.");
        }

        try {
            replaceTaskForFileSystem(registeredTask, newTask);
        } catch (Exception e) {
            log.error("Failed replace Amazon Kinesis Trigger.", e);
            throw e;
        }
        taskManager.replaceTask(registeredTask, newTask);

        // The old worker is replaced using both task objects, after the file and the registry
        // already hold the new task.
        workerManager.replaceWorker(registeredTask, newTask);
    }

    /**
     * Does nothing: tasks are reset only through reload.
     */
    @Override
    public void resetAllTasks() throws Exception {
    }

    @Override
    public Task[] getAllTasksAsRoot() throws Exception {
        return taskManager.getAllTasksAsRoot();
    }

    @Override
    public Wizard createWizard(String taskId, Properties props) throws Exception {
        return new AmazonKinesisTriggerWizard(this, getModuleContext(), taskId, props);
    }

    @Override
    public void configureTask(Task task, Properties props) throws Exception {
        // The wizard is built from the given properties, and each field is then read from it by
        // key.
        Wizard wizard = createWizard(task.getTaskId(), props);
        String triggerName = wizard.getValue("NAME"); //$NON-NLS-1$
        String projectName = wizard.getValue("SERVICE"); //$NON-NLS-1$
        String scriptName = wizard.getValue("SCRIPT"); //$NON-NLS-1$
        String owner = wizard.getValue("OWNER"); //$NON-NLS-1$
        String user = wizard.getValue("USER");
        String password = wizard.getValue("PASSWORD");
        String streamName = wizard.getValue(KEY_STREAM_NAME);
        String kinesisApplicationName = wizard.getValue(KEY_KINESIS_APPLICATION_NAME);
        String shardIteratorType = wizard.getValue(KEY_SHARD_ITERATOR_TYPE);
        String encode = wizard.getValue(KEY_ENCODE);
        String accessKey = wizard.getValue(KEY_ACCESS_KEY);
        String secretKey = wizard.getValue(KEY_SECRET_KEY);
        String regionName = wizard.getValue(KEY_REGION_NAME);
        String pollingIntervalMills = wizard.getValue(KEY_POLLING_INTERVAL_MILLS);
        // Boolean.parseBoolean yields false for null or any text other than "true", ignoring case,
        // so a missing flag counts as false.
        boolean executeTypeFlag = Boolean.parseBoolean(wizard.getValue("EXECUTION_TYPE_FLAG")); //$NON-NLS-1$
        String executeType = ExecutionTypes.toType(wizard.getValue("EXECUTION_TYPE")); //$NON-NLS-1$
        boolean executeTypeSwitch = Boolean.parseBoolean(wizard.getValue("EXECUTION_TYPE_SWITCH")); //$NON-NLS-1$
        boolean xmlLogFlag = Boolean.parseBoolean(wizard.getValue("XML_LOG_FLAG")); //$NON-NLS-1$
        String xmlLog = wizard.getValue("XML_LOG_LEVEL"); //$NON-NLS-1$
        String[][] inputValues = wizard.getTableValues("SCRIPT_INPUT_VALUE"); //$NON-NLS-1$

        task.setOwner(owner);

        task.setProjectName(projectName);
        task.setScriptName(scriptName);
        // For example, with EXECUTION_TYPE_FLAG "false" the type is "default" whatever
        // EXECUTION_TYPE holds. The switch and XML log settings are stored either way.
        task.setType(executeTypeFlag ? executeType : "default"); //$NON-NLS-1$
        task.setTypeSwitchEnabled(executeTypeSwitch);
        task.setXMLLogEnabled(xmlLogFlag);
        task.setLogLevel(xmlLog);

        Map<String, String> args = toArgMap(inputValues);

        // A task whose trigger is of another type fails here with a ClassCastException.
        Trigger trigger = (AmazonKinesisTrigger) task.getTrigger();
        if (trigger == null) {
            // A new trigger is built without a trigger id. An existing trigger is updated in
            // place, keeping its id and identity.
            trigger = new AmazonKinesisTriggerImpl(triggerName, accessKey, secretKey, regionName, streamName,
                    kinesisApplicationName, shardIteratorType, encode, pollingIntervalMills, args, user, password);
        } else {
            ((AmazonKinesisTrigger) trigger).setTriggerName(triggerName);
            ((AmazonKinesisTrigger) trigger).setAccessKey(accessKey);
            ((AmazonKinesisTrigger) trigger).setSecretKey(secretKey);
            ((AmazonKinesisTrigger) trigger).setRegionName(regionName);
            ((AmazonKinesisTrigger) trigger).setStreamName(streamName);
            ((AmazonKinesisTrigger) trigger).setKinesisApplicationName(kinesisApplicationName);
            ((AmazonKinesisTrigger) trigger).setShardIteratorType(shardIteratorType);
            ((AmazonKinesisTrigger) trigger).setEncode(encode);
            ((AmazonKinesisTrigger) trigger).setPollingIntervalMills(pollingIntervalMills);
            ((AmazonKinesisTrigger) trigger).setArgs(args);
            ((AmazonKinesisTrigger) trigger).setUser(user);
            ((AmazonKinesisTrigger) trigger).setPassword(password);
        }

        task.setTrigger(trigger);
    }

    /**
     * Mirrors configureTask: the task and trigger fields are written into a fresh wizard, and its
     * configuration properties are returned.
     */
    @Override
    public Properties toProperties(Task task) throws Exception {
        Wizard wizard = createWizard(task.getTaskId(), new Properties());

        AmazonKinesisTrigger trigger = (AmazonKinesisTrigger) task.getTrigger();

        wizard.setValue("NAME", trigger.getTriggerName()); //$NON-NLS-1$
        wizard.setValue(KEY_ACCESS_KEY, trigger.getAccessKey());
        wizard.setValue(KEY_SECRET_KEY, trigger.getSecretKey());
        wizard.setValue(KEY_REGION_NAME, trigger.getRegionName());
        wizard.setValue(KEY_STREAM_NAME, trigger.getStreamName());
        wizard.setValue(KEY_KINESIS_APPLICATION_NAME, trigger.getKinesisApplicationName());
        wizard.setValue(KEY_SHARD_ITERATOR_TYPE, trigger.getShardIteratorType());
        wizard.setValue(KEY_ENCODE, trigger.getEncode());
        // The polling interval is written in its string form, matching the string that
        // configureTask reads back.
        wizard.setValue(KEY_POLLING_INTERVAL_MILLS, trigger.getPollingIntervalMillisString());
        // SERVICE is filled from the service name, while configureTask stores SERVICE into the
        // project name.
        wizard.setValue("SERVICE", task.getServiceName()); //$NON-NLS-1$
        wizard.setValue("SCRIPT", task.getScriptName()); //$NON-NLS-1$
        wizard.setValue("OWNER", task.getOwner()); //$NON-NLS-1$
        wizard.setValue("USER", trigger.getUser()); //$NON-NLS-1$
        wizard.setValue("PASSWORD", trigger.getPassword()); //$NON-NLS-1$

        Map<String, String> args = trigger.getArgs();
        wizard.setTableValues("SCRIPT_INPUT_VALUE", //$NON-NLS-1$
                toInputTableValues(args, task.getServiceName(), task.getScriptName()));

        String executionType = task.getType();
        // A "default" type writes only EXECUTION_TYPE_FLAG=false. configureTask then maps that
        // back to "default", so the type and switch keys are written only for other types.
        if ("default".equals(executionType)) { //$NON-NLS-1$
            wizard.setValue("EXECUTION_TYPE_FLAG", Boolean.FALSE.toString()); //$NON-NLS-1$
        } else {
            wizard.setValue("EXECUTION_TYPE_FLAG", Boolean.TRUE.toString()); //$NON-NLS-1$
            wizard.setValue("EXECUTION_TYPE", ExecutionTypes.toDisplayName(executionType)); //$NON-NLS-1$
            wizard.setValue("EXECUTION_TYPE_SWITCH", String.valueOf(task.isTypeSwitchEnabled())); //$NON-NLS-1$
        }
        wizard.setValue("XML_LOG_FLAG", String.valueOf(task.isXMLLogEnabled())); //$NON-NLS-1$
        wizard.setValue("XML_LOG_LEVEL", task.getLogLevel()); //$NON-NLS-1$

        return wizard.getConfigElementProvider().getProperties();
    }

    /**
     * Return whether to accept license or nor.
     * 
     * @return isAccept
     */
    public boolean isAccept() {
        return isAccepted;
    }

    /**
     * {@link ModuleComponent#init}
     * 
     */
    @Override
    public void init() throws Exception {

        // The result is true whenever the license manager's check returns normally. A failed check
        // surfaces as an exception thrown from init.
        isAccepted = checkLicense(AmazonKinesisTrigger.getModuleComponentName(),
                AmazonKinesisTrigger.getPermittedPackageType());

        // A missing resource or an IOException during load leaves props empty, and the
        // record-processor settings are then built from empty properties.
        InputStream inStream = null;
        Properties props = new Properties();
        try {
            inStream = getModuleContext().getClassLoader()
                    .getResourceAsStream("META-INF/amazon_kinesis_trigger.properties");

            if (inStream != null) {
                try {
                    // loading properties
                    props.load(inStream);
                } catch (IOException e) {
                    // NOP
                }
            }
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    // NOP
                }
            }
        }

        // Must run before startService, which hands these settings to the worker manager.
        recordProcessorProperties = AmazonKinesisTriggerRecordProcessorProperties.createRecordProcessorProperties(props);
    }

    /**
     * {@link ModuleComponent#destroy}
     * 
     */
    @Override
    public void destroy() throws Exception {
    }

    /**
     * Starting Amazon Kinesis Trigger module.
     * 
     */
    @Override
    public void startService() throws Exception {
        // If this module is not accepted, does not start lifecycle.
        if (!isAccept()) {
            // Without an accepted license no tasks are loaded and workerManager stays null.
            return;
        }
        // Tasks are loaded into the registry from the saved files before the worker manager is
        // created and told to start all workers.
        initializeTasks();

        // Start worker.
        workerManager = new AmazonKinesisTriggerWorkerManager(this, recordProcessorProperties);
        workerManager.startAllWorker();

    }

    /**
     * Reloading Amazon Kinesis Trigger.
     * 
     * @throws Exception
     */
    @Override
    public void reload() throws Exception {
        // The order is: shut down all workers, empty the shared registry, read the files again,
        // and then restart all workers.
        workerManager.shutdownAndRemoveAllWorker();
        taskManager.clear();
        initializeTasks();

        // Start worker.
        workerManager.startAllWorker();
    }

    /**
     * Stopping Amazon Kinesis Trigger module.
     * 
     */
    @Override
    public void stopService() throws Exception {
        // Stop worker.
        workerManager.shutdownAndRemoveAllWorker();
    }

    /**
     * {@inheritDoc} TaskEventListenerImpl
     */
    @Override
    public void taskStart(TaskEvent e) {
        // Records the start time and sets status code 3 on the source task.
        Task task = e.getSourceTask();
        task.setLastExecuted(System.currentTimeMillis());
        task.setTaskStatus(3);
        log.info("Task started:" + task.toString());
    }

    @Override
    public void taskEnded(TaskEvent e) {
        Task task = e.getSourceTask();
        // Only an enabled task whose status is not 5 is reset to status 1. A disabled task keeps
        // whatever status it has.
        if (task.isEnabled()) {
            if (task.getTaskStatus() != 5) {
                task.setTaskStatus(1);
            }
        }
        log.info("Task ended:(1) " + task.toString());
    }

    /**
     * Runs the Kinesis check first and DynamoDB second; the first failure returns a DialogResponse
     * with code 1, a message and the cause. When Kinesis fails, DynamoDB is not tried. A null
     * return means both checks passed.
     */
    @Override
    public DialogResponse connectTest(Task task) throws Exception {

        // k:kinesis
        try {
            connectTestToKinesisStream(task);
        } catch (Exception e) {
            DialogResponse dialog = new DialogResponse(1);
            dialog.setMessage(Messages.getString("AmazonKinesisTriggerModuleComponent.message.cannot.connect.kinesis"));
            dialog.setThrowable(e);
            return dialog;
        }

        // d:dynamoDB
        try {
            connectTestToDynamoDB(task);
        } catch (Exception e) {
            DialogResponse dialog = new DialogResponse(1);
            dialog.setMessage(Messages.getString("AmazonKinesisTriggerModuleComponent.message.cannot.connect.dynamodb"));
            dialog.setThrowable(e);
            return dialog;
        }

        // successful both connection test .
        return null;
    }

    private void saveTaskForFileSystem(Task task) throws Exception {
        SaveTriggerForNodeAction saver = new AmazonKinesisTriggerSaveForFileSystemAction();
        DataSpiderTriggerManager triggerManager =
                getModuleContext().getProxy(DataSpiderTriggerManager.class);
        // The trigger manager writes the task under CONF_DIR using the saver action to turn the
        // trigger into its node form.
        triggerManager.saveTask(task, CONF_DIR, saver);
    }

    private void initializeTasks() throws Exception {
        try {
            LoadTriggerForFileSystem loader = new AmazonKinesisTriggerLoadForFileSystemAction();
            DataSpiderTriggerManager triggerManager =
                    getModuleContext().getProxy(DataSpiderTriggerManager.class);
            // The loader turns each saved node back into a trigger, and the trigger manager fills
            // the shared static registry.
            triggerManager.loadTasks(getModuleName(), CONF_DIR, loader, taskManager);
        } catch (Exception e) {
            log.error("Failed load Amazon Kinesis Trigger files.", e);
            throw e;
        }
    }

    private void removeTaskForFileSystem(Task task) throws Exception {
        FileManager fileManager = getModuleContext().getProxy(FileManager.class);
        // The file is named after the task's name, giving CONF_DIR + separator + name. Renaming a
        // task therefore changes which file it maps to.
        String fileName = task.getName();
        String filePath = CONF_DIR + DataSpiderSystem.SEPARATOR + fileName;
        fileManager.rm(filePath);
    }

    private void replaceTaskForFileSystem(Task oldTask, Task newTask) throws Exception {
        // The old file is removed before the new one is saved; a failed save puts the old file
        // back.
        removeTaskForFileSystem(oldTask);
        try {
            saveTaskForFileSystem(newTask);
        } catch (Exception e) {
            // Put the old file back. A save that failed while writing leaves a partial file in
            // its place.
            try {
                // A failure to remove the partial file is ignored so that the old task is still
                // written back.
                removeTaskForFileSystem(oldTask);
            } catch (Exception ignore) {
            }
            // If writing the old task back also throws, that exception propagates in place of the
            // original save error.
            saveTaskForFileSystem(oldTask);
            throw e;
        }
    }

    /**
     * Returns true whenever the license manager's check returns. A rejected license can only show
     * up as the exception from checkLicense.
     */
    private boolean checkLicense(String moduleComponentName, int[] permittedPackageType) throws Exception {
        LicenseManager licenseManager = (LicenseManager) getModuleContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(moduleComponentName, permittedPackageType);
        return true;
    }

    /**
     * Check the connection to the Kinesis.
     *
     * <pre>
     *   1. create AmazonKinesisClient with {@link BasicAWSCredentials}.
     *   2. set targetRegion to AmazonKinesisClient.
     *   3. check the stream existence.
     * </pre>
     *
     * @param task
     *            task object.
     * @throws AmazonKinesisTriggerConnectTestException
     *             if connection failed.
     */
    public void connectTestToKinesisStream(Task task) throws AmazonKinesisTriggerConnectTestException {
        AmazonKinesisTrigger trigger = (AmazonKinesisTrigger) task.getTrigger();
        BasicAWSCredentials credential = new BasicAWSCredentials(trigger.getAccessKey(), trigger.getSecretKey());

        AmazonKinesisClient kinesisClient = null;
        try {
            kinesisClient = new AmazonKinesisClient(credential);
            // Regions.fromName throws IllegalArgumentException for an unknown region name. That is
            // not an AmazonClientException, so it passes through unwrapped.
            kinesisClient.setRegion(Region.getRegion(Regions.fromName(trigger.getRegionName())));
            // describeStream throws an AmazonClientException when the credentials, region or
            // stream name do not lead to an existing stream.
            kinesisClient.describeStream(trigger.getStreamName());
        } catch (AmazonClientException e) {
            throw new TriggerException(e.getMessage());
        } finally {
            if (kinesisClient != null) {
                // The client is shut down on both success and failure, so each test leaves no open
                // client behind.
                kinesisClient.shutdown();
            }
        }
    }

    /**
     * Check the connect test to DynamoDB.
     *
     * <pre>
     *   1. create AmazonDynamoDBClient with {@link BasicAWSCredentials}.
     *   2. set targetRegion to AmazonDynamoDBClient.
     *   3. list tables to check the connection.
     * </pre>
     *
     * @param task
     *            task object.
     * @throws AmazonKinesisTriggerConnectTestException
     *             if connection failed.
     */
    public void connectTestToDynamoDB(Task task) throws AmazonKinesisTriggerConnectTestException {
        AmazonKinesisTrigger trigger = (AmazonKinesisTrigger) task.getTrigger();
        BasicAWSCredentials credential = new BasicAWSCredentials(trigger.getAccessKey(), trigger.getSecretKey());

        AmazonDynamoDBClient dynamoDBClient = null;
        try {
            dynamoDBClient = new AmazonDynamoDBClient(credential);
            dynamoDBClient.setRegion(Region.getRegion(Regions.fromName(trigger.getRegionName())));
            // Listing at most one table is enough to prove that the credentials and region reach
            // DynamoDB, without needing any particular table.
            dynamoDBClient.listTables(1);
        } catch (AmazonClientException e) {
            throw new AmazonKinesisTriggerConnectTestException(e.getMessage());
        } finally {
            if (dynamoDBClient != null) {
                dynamoDBClient.shutdown();
            }
        }
    }

    @Override
    public String[] getInitialPositionInStreams() {
        // Returns the names of the InitialPositionInStream enum constants in declaration order.
        return Arrays.stream(InitialPositionInStream.values())
                .map(InitialPositionInStream::name)
                .toArray(String[]::new);
    }
}
