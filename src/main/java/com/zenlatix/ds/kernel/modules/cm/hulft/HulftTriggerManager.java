/*
 * Keeps Hulft-triggered tasks in a static UserTaskManager and stores each task as one file named
 * owner@triggerName under confDir. Files are read and written as root through the session
 * manager's doAsRoot. Calls must run in order: setModuleContext, then init, then startService.
 * init reads the properties, registers the servlet, sets documentBase and checks the license, and
 * startService loads every stored file. Add, update and enable calls write the file before
 * changing the in-memory manager. removeTask also sends requests through HulftUtilAdapterExecuter
 * and gathers their failures into one WarningException. The task event callbacks keep each task's
 * status and last-run time current.
 */
package com.zenlatix.ds.kernel.modules.cm.hulft;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.lang.WarningException;
import com.zenlatix.ds.common.fw.log.LogAPI;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.kernel.share.modules.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.common.trigger.LoadTriggerForFileSystem;
import com.zenlatix.ds.common.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.kernel.share.trigger.TriggerManagerUtil;
import com.zenlatix.ds.common.trigger.UserTaskManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;
import com.zenlatix.ds.common.trigger.TaskRunningException;
import com.zenlatix.ds.trigger.hulft.common.HulftException;
import com.zenlatix.ds.trigger.hulft.common.HulftTrigger;
import com.zenlatix.ds.trigger.hulft.common.HulftUtilAdapterExecuter;
import com.zenlatix.ds.trigger.hulfttrigger.IHulftTriggerManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class HulftTriggerManager implements TaskEventListener, ModuleComponent, IHulftTriggerManager, ModuleService {
    /**
     * Every method below gets its collaborators through this context, so it must be set before
     * init.
     */
    private ModuleContext context;
    /**
     * Replaced in init by the trigger.hulft.conf.dir property, which falls back to this same
     * default.
     */
    private String confDir = "/etc" + DataSpiderSystem.SEPARATOR + "hulft_trigger";

    /**
     * Static, so every instance of this class shares the same registered tasks.
     */
    private static final UserTaskManager taskManager = new UserTaskManager();
    private static DataSpiderWebContainer container;
    private static HulftTriggerServlet hulftServlet;
    /**
     * Stays null until init. Before init, searchTask would compare against a URI that begins with
     * "null".
     */
    private String documentBase;
    /**
     * This is the servlet mapping prefix, and it is also the middle part of each trigger URI that
     * searchTask matches.
     */
    private String hulftTriggerBase = "/hulfttrigger";
    private LogAPI log = Res.log();
    /**
     * checkLicense either returns true or throws, so once init has finished this is true. If the
     * license check fails, init stops and this stays false.
     */
    private boolean isAccepted = false;

    @Override
    public void taskStart(TaskEvent evt) {
        Task task = evt.getSourceTask();
        task.setLastExecuted(System.currentTimeMillis());
        task.setTaskStatus(Task.STATUS_RUNNING);
        log.debug("タスクが開始されました。: " + task.toString());
    }

    @Override
    public void taskEnded(TaskEvent evt) {
        Task task = evt.getSourceTask();
        ScriptRunnerResult result = task.getResult();

        // This value is only logged, and only when the task has no result.
        int status = -20001;
        if (result != null) {
            status = result.getExitStatus();
        }

        // Only an enabled task is moved back to STATUS_ENABLED. Any other task keeps the status
        // set in taskStart.
        if (task.isEnabled()) {
            task.setTaskStatus(Task.STATUS_ENABLED);
        }
        log.debug("タスクが終了しました。: 終了ステータス=" + status + ", " + task.toString());
    }

    @Override
    public void setModuleContext(ModuleContext context) throws Exception {
        this.context = context;
    }

    @Override
    public void init() throws Exception {
        InputStream inStream = null;
        Properties props = new Properties();
        try {
            // If the resource is missing, props stays empty and confDir keeps its default. The
            // stream is closed in finally whether loading succeeds or not.
            inStream = context.getModuleClassLoader().getResourceAsStream("META-INF/hulft_trigger.properties");
            if (inStream != null) {
                props.load(inStream);
            }
        } finally {
            if (inStream != null) {
                inStream.close();
            }
        }
        confDir = props.getProperty("trigger.hulft.conf.dir", "/etc" + DataSpiderSystem.SEPARATOR + "hulft_trigger");

        container = context.getModuleProxy(DataSpiderWebContainer.class);
        // The servlet receives this manager and the container's SSL setting, and it serves every
        // path under /hulfttrigger/.
        hulftServlet = new HulftTriggerServlet(context, this, container.useSSL());
        container.addServlet(hulftTriggerBase + "/*", hulftServlet);
        documentBase = "/" + container.getDataspiderContextName();
        isAccepted = checkLicense(HulftTrigger.getModuleComponentName(), HulftTrigger.getPermittedPackageType());
    }

    @Override
    public boolean isAccept() {
        return isAccepted;
    }

    /**
     * このオプションモジュールに対して、ライセンスが有効か判定します.<br>
     * 
     * @throws Exception その他の例外
     */
    boolean checkLicense(String moduleComponentName, int[] permittedPackageType) throws Exception {
        // The license manager signals a failed check by throwing, so this method never returns
        // false.
        LicenseManager licenseManager = (LicenseManager) context.getModuleProxy(LicenseManager.class);
        licenseManager.checkLicense(moduleComponentName,permittedPackageType);
        return true;
    }

    @Override
    public void destroy() throws Exception {
    }

    /**
     * Finds the task whose URI matches. For example, context name "ds" and trigger id "T1" match
     * "/ds/hulfttrigger/T1". It returns null if loading fails or nothing matches. Every trigger is
     * cast to HulftTrigger.
     */
    Task searchTask(String uri){
        Task[] allTasks = null;
        try{
            allTasks = getAllTasksAsRoot();
        } catch(Exception e) {
            return null;
        }
        int length=allTasks.length;
        for(int i=0;i<length;i++) {
            HulftTrigger trigger = (HulftTrigger)allTasks[i].getTrigger();
            if(uri.equals(documentBase + hulftTriggerBase + "/" + trigger.getTriggerId())) return allTasks[i];
        }
        return null;
    }

    /**
     * タスクを登録します.<br>
     * @param newTask 登録するタスク
     */
    @Override
    public synchronized void addTask(Task newTask) throws Exception {
        Assert.notNull(newTask, "newTask");
        try {
            // The file is written first, so a failed write leaves no task in memory without a
            // file.
            saveTaskForFileSystem(newTask);
        } catch (Exception e) {
            log.error("Failed save HULFT trigger file.", e);
            throw e;
        }
        taskManager.addTask(newTask);
    }

    /**
     * タスクを削除します.<br>
     */
    @Override
    public synchronized void removeTask(Task task) throws Exception {
        DSUser user = getSessionUser();
        if (!taskManager.contains(user, task)) {
            throw new IllegalArgumentException("Task(id=" +task.getTaskId() +") is not found.");
        }

        Task registeredTask = taskManager.getRegisteredTask(user, task);
        if (registeredTask.isRunning()) {
            throw new TaskRunningException("This task is running.");
        }

        DataProcessingConnectionManager dpcMgr =
            context.getModuleProxy(DataProcessingConnectionManager.class);
        HulftUtilAdapterExecuter hulftapiExecuter = new HulftUtilAdapterExecuter(dpcMgr);

        // The stored file is found by the same owner@triggerName name that the save and remove
        // steps use.
        String fileName = registeredTask.getOwner() + "@" + registeredTask.getTrigger().getTriggerName();
        String[] searchResult = HulftUtil.searchTasksFromDirectory(context, confDir, fileName);
        // The trigger id comes from the task that was passed in, not from the registered copy.
        String triggeId = task.getTrigger().getTriggerId();
        String jobid = "";
        // A job id is taken only when the lookup returns exactly three entries. Any other length,
        // or an empty third entry, removes the file and the task with no external requests.
        if(searchResult.length==3) jobid = searchResult[2];
        if(jobid.equals("")) {
            removeTaskForFileSystem(registeredTask);
            taskManager.removeTask(task);
            return;
        }

        // Failures from the requests below are collected here and do not stop the removal.
        StringBuilder warningMessageBuilder = new StringBuilder();
        HulftTrigger trigger = (HulftTrigger)task.getTrigger();
        Map<String,String> inputMap1 = new HashMap();
        // If this first request (command type 2) fails, jobInfoFound stays false and both branches
        // below are skipped.
        inputMap1.put("CMDTYPE", String.valueOf(2));
        inputMap1.put("REFERENCE_NAME", trigger.getReferenceName());
        inputMap1.put("JOBID",jobid);
        Map resultMap = new HashMap();
        boolean jobInfoFound = false;
        try {
            resultMap = hulftapiExecuter.execute(inputMap1);
            checkResult(resultMap);
            jobInfoFound = true;
        } catch (Exception e) {
            warningMessageBuilder.append(new StringBuilder(
                    "ジョブ起動情報("+jobid+")の取得に失敗しました。\n")
                        .append("ジョブ起動情報更新、集信管理情報更新は行われません。\n")
                        .toString()
                        );
        }

        List<String> resultList = (List<String>)resultMap.get("RESULT_LIST");
        // After a failed request, resultMap is the empty map, so RESULT_LIST is null and the
        // content list becomes empty.
        String[] jobContentList = resultList==null ? new String[0] : resultList.toArray(new String[0]);

        if(jobInfoFound) {
            // If checkOnlyHulftScriptRunner accepts the content list for this trigger id, the job
            // entry is deleted (type 5) and the stored file id is sent with an empty NEWJOBID
            // (type 4). Otherwise the list is rewritten without this trigger (type 3).
            if(hulftapiExecuter.checkOnlyHulftScriptRunner(jobContentList,triggeId)) {
                // ジョブ起動情報を削除する。
                String fileId = searchResult[0];
                // The flag is true only when the stored second entry equals "EJOBID", and a null
                // entry gives false.
                boolean isFailedFlag = (searchResult[1] != null) ? (searchResult[1].equals("EJOBID") ? true : false) : false;
                Map<String,String> inputMap2 = new HashMap();
                inputMap2.put("CMDTYPE", String.valueOf(5));
                inputMap2.put("REFERENCE_NAME", trigger.getReferenceName());
                inputMap2.put("JOBID",jobid);
                try {
                    resultMap = hulftapiExecuter.execute(inputMap2);
                    checkResult(resultMap);
                    log.debug("トリガーの削除によりジョブ起動情報("+jobid +")が削除されました。");
                } catch (Exception e) {
                    warningMessageBuilder.append("ジョブ起動情報("+jobid+")の削除に失敗しました。\n");
                }

                // 集信管理情報を更新する。
                Map<String, Object> inputMap3 = new HashMap<String, Object>();
                inputMap3.put("CMDTYPE", String.valueOf(4));
                inputMap3.put("REFERENCE_NAME", trigger.getReferenceName());
                inputMap3.put("NEWFILEID",fileId);
                inputMap3.put("NEWJOBID","");
                inputMap3.put("ISFAILEDFLAG",Boolean.valueOf(isFailedFlag));
                try {
                    resultMap = hulftapiExecuter.execute(inputMap3);
                    checkResult(resultMap);
                log.debug("トリガーの削除の処理により集信管理情報("+fileId +")が更新されました。");
                } catch (Exception e) {
                    warningMessageBuilder.append(" ・集信管理情報("+fileId+")の更新に失敗しました。\n");
                }
            } else {
                // jobinfoから、対象のHULFT連携データマッピングタスクを削除する。
                String[] newContentList = hulftapiExecuter.deleteJobFromContentsList(jobContentList,triggeId);
                Map<String, Object> inputMap3 = new HashMap<String, Object>();
                inputMap3.put("CMDTYPE", String.valueOf(3));
                inputMap3.put("REFERENCE_NAME", trigger.getReferenceName());
                inputMap3.put("NEWJOBID",jobid);
                inputMap3.put("NEWJOBCONTENTLIST",newContentList);
                try {
                    resultMap = hulftapiExecuter.execute(inputMap3);
                    checkResult(resultMap);
                    log.debug("トリガーの削除の処理によりジョブ起動情報("+jobid +")が更新されました。");
                } catch (Exception e) {
                    warningMessageBuilder.append("ジョブ起動情報("+jobid+")の更新に失敗しました。\n");
                }
            }
        }

        // The file and the in-memory task are removed even when requests failed. The warning is
        // thrown afterwards, so the caller learns that the removal happened but the external
        // update did not.
        removeTaskForFileSystem(registeredTask);
        taskManager.removeTask(task);
        String warningMessage = warningMessageBuilder.toString();
        if(warningMessage.length()>0) throw new WarningException("トリガー削除の警告",
                "トリガーは削除されましたが、HULFT管理情報の更新に失敗しました。\n"
                +"HULFTの管理画面からジョブ起動情報、集信管理情報を更新する必要があります。\n\n"+warningMessage);
    }

    private void checkResult(Map resultMap) throws HulftException {
        // A request succeeds only when exitValue is the string "0". A missing exitValue counts as
        // a failure, and standardError becomes the message.
        if(!"0".equals(resultMap.get("exitValue"))) throw new HulftException((String)resultMap.get("standardError")); 
    }

    /**
     * タスクを一時停止または再開します.<br> 
     */
    @Override
    public synchronized void setEnabled(Task newTask, boolean enabled) throws Exception {
        Assert.notNull(newTask, "newTask");
        DSUser user = getSessionUser();
        if (taskManager.contains(user, newTask)) {
            Task registeredTask = taskManager.getTask(user, newTask.getTaskId());
            // The flag is set on the new task before the file is replaced, so the stored file
            // carries the new state.
            newTask.setEnabled(enabled);
            try {
                replaceTaskForFileSystem(registeredTask, newTask);
            } catch (Exception e) {
                log.error("Failed replace HULFT trigger.", e);
                throw e;
            }
            taskManager.replaceTask(registeredTask, newTask);
        } else {
            throw new IllegalArgumentException("Task(id=" +newTask.getTaskId() +") is not found.");
        }
    }

    /**
     * タスクが一時停止中か否かを取得します.<br> 
     * @return true=有効、false=一時停止中
     */
    @Override
    public synchronized boolean isEnabled(Task task) throws Exception {
        Assert.notNull(task, "task");
        DSUser user = getSessionUser();
        Task registeredTask = taskManager.getRegisteredTask(user, task);
        if (registeredTask != null) {
            return registeredTask.isEnabled();
        } else {
            throw new IllegalArgumentException("Task(id=" +task.getTaskId() +") is not found.");
        }
    }

    /**
     * 全てのタスクを取得します.<br>
     * @return 全てのタスクを返却します
     */
    @Override
    public synchronized Task[] getAllTasks() throws Exception {
        DSUser user = getSessionUser();
        return taskManager.getAllTasks(user);
    }

    /**
     * タスクIDに対応するタスクを取得します.<br>
     * @return タスクを返却します。
     */
    @Override
    public synchronized Task getTask(String taskId) throws Exception {
        Assert.notNullNorBlank(taskId, "taskId");
        DSUser user = getSessionUser();
        return taskManager.getTask(user, taskId);
    }

    /**
     * 指定されたタスクを更新します.<br>
     */
    @Override
    public synchronized void updateTask(Task newTask) throws Exception {
        Assert.notNull(newTask, "task");
        DSUser user = getSessionUser();
        // The modification stamps are applied before the lookup, so the passed object is stamped
        // even when the call then fails.
        newTask.setModified(System.currentTimeMillis());
        newTask.setModifier(user.getName());
        Task registeredTask = taskManager.getRegisteredTask(user, newTask);
        if (registeredTask == null) {
            throw new IllegalArgumentException("Task(id=" +newTask.getTaskId() +") is not found.");
        }
        // A running task cannot be replaced. The file is replaced before the in-memory entry.
        if (registeredTask.isRunning()) {
            throw new TaskRunningException("This task is running.");
        }
        try {
            replaceTaskForFileSystem(registeredTask, newTask);
        } catch (Exception e) {
            log.error("Failed replace HULFT trigger.", e);
            throw e;
        }
        taskManager.replaceTask(registeredTask, newTask);
    }

    /**
     * @param triggerType トリガーのタイプ
     */
    @Override
    public synchronized void resetAllTasks(int triggerType) throws Exception {
        // Only trigger type 7 is accepted, and the reset it leads to does nothing.
        if (triggerType != 7) {
            throw new IllegalArgumentException("invalid trigger type:" + triggerType);
        }
        resetAllTasks();
    }

    @Override
    public synchronized void resetAllTasks() throws Exception {
    }

    /**
     * 全てのタスクをルート権限でロードします. 
     */
    @Override
    public synchronized Task[] getAllTasksAsRoot() throws Exception {
        // Unlike getAllTasks, this returns the tasks of every user, with no session-user filter.
        return taskManager.getAllTasksAsRoot();
    }

    @Override
    public Task[] loadLegacyTask() throws Exception {
        // Returns null, so callers must handle a null result.
        return null;
    }

    @Override
    public void startService() throws Exception {
        try {
            // A load failure is logged and then rethrown, so startService fails as well.
            loadTasks();
        } catch (Exception e) {
            log.error("Failed load sap trigger files.", e);
            throw e;
        }
    }

    @Override
    public void stopService() throws Exception {
    }

    private DataSpiderSessionManager getSessionManager() throws Exception {
        return context.getModuleProxy(DataSpiderSessionManager.class);
    }

    private DSUser getSessionUser() throws Exception {
        DataSpiderSessionManager sessionManager = getSessionManager();
        return sessionManager.getSession().getDSUser();
    }

    private void removeTaskForFileSystem(Task task) throws Exception {
        //fileManagerの取得
        FileManager fileManager = context.getModuleProxy(FileManager.class);
        // For example, owner "u1" and trigger name "t1" give the file u1@t1 under confDir.
        // Renaming a trigger in an update therefore removes the old file and writes the file under
        // its new name.
        String fileName = task.getOwner() + "@" + task.getTrigger().getTriggerName();
        String filePath = confDir  + DataSpiderSystem.SEPARATOR + fileName;
        fileManager.rm(filePath);
    }

    private void replaceTaskForFileSystem(Task oldTask, Task newTask) throws Exception {
        // If saving the new task fails, the partial file is removed again and the old task is
        // saved back. The original exception is rethrown, but an exception from the restoring save
        // replaces it.
        removeTaskForFileSystem(oldTask);
        try {
            saveTaskForFileSystem(newTask);
        } catch (Exception e) {
            // A save that failed while writing leaves a partial file in the old one's place.
            try {
                removeTaskForFileSystem(oldTask);
            } catch (Exception ignore) {
            }
            saveTaskForFileSystem(oldTask);
            throw e;
        }
    }

    /**
     * ルート権限でタスクを読み込む
     */
    private void loadTasks() throws Exception {
        final DataSpiderSessionManager session = getSessionManager();
        final LoadTriggerForFileSystem loader =
            new HulftTriggerLoadForFileSystemAction();
        // Runs as root, so each stored file in confDir is parsed by
        // HulftTriggerLoadForFileSystemAction into the shared taskManager whatever its owner.
        session.doAsRoot(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                TriggerManagerUtil.loadTasksFromDirectory(context, loader, confDir, taskManager);
                return null;
            }
        });
    }

    /**
     * ルート権限でタスクを保存する
     */
    private void saveTaskForFileSystem(final Task task) throws Exception {
        final DataSpiderSessionManager session = getSessionManager();
        final SaveTriggerForNodeAction saver = new HulftTriggerSaveForFileSystemAction();
        // Writes as root, so the file can be saved under confDir no matter which user is calling.
        session.doAsRoot(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                TriggerManagerUtil.saveTask(context, saver, task, confDir);
                return null;
            }
        });
    }

    /**
     * Returns true when any other registered trigger has the same file id and the same failed
     * flag. For example, a second trigger with fileId "F1" and the flag false matches a query for
     * "F1" with false. The target itself is skipped by equals.
     */
    public boolean isRegisteredFileIdAndJobID(HulftTrigger target,String fileId,boolean isFailedFlag) throws Exception{
        for (Task task : getAllTasksAsRoot()) {
            HulftTrigger trigger = (HulftTrigger) task.getTrigger();
            String getFileId = trigger.getFileId();
            boolean getFailedFlag = trigger.isInFailedFlag();
            if (!trigger.equals(target) && getFileId.equals(fileId) && getFailedFlag == isFailedFlag){
                return true;
            }
        }
        return false;
    }

}
