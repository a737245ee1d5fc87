/*
 * Manages FTP-upload triggers as a module service. The host calls setModuleContext, then init,
 * which reads the configuration directory and checks the license, then startService, which loads
 * the saved tasks from that directory as root and registers a FtpTriggerFtplet for each. The add,
 * remove, enable and update methods keep each task in step across three places: a file named
 * owner@triggerName in the configuration directory, the in-memory UserTaskManager, and a ftplet
 * registered with the FTP manager under the trigger's name. Lookups by task go through the
 * session's user, while start and stop act on all tasks as root.
 */
package com.zenlatix.ds.kernel.modules.cm.ftp;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.kernel.share.modules.DataSpiderFtpManager;
import com.zenlatix.ds.kernel.share.modules.DataSpiderSessionManager;
import com.zenlatix.ds.kernel.share.trigger.SaveTriggerForNodeAction;
import com.zenlatix.ds.kernel.share.trigger.TriggerManagerUtil;
import com.zenlatix.ds.kernel.share.trigger.UserTaskManager;
import com.zenlatix.ds.trigger.Task;
import com.zenlatix.ds.trigger.TaskRunningException;
import com.zenlatix.ds.trigger.ftptrigger.FtpTrigger;
import com.zenlatix.ds.trigger.ftptrigger.IFtpTriggerManager;

import java.io.InputStream;
import java.util.Properties;

public class FtpTriggerManager implements IFtpTriggerManager, ModuleService {

    private static final String DEFAULT_CONF_DIR = "/etc"
            + DataSpiderSystem.SEPARATOR + "ftp_trigger";

    /**
     * Holds the loaded tasks; lookups go through it either for a given user or as root.
     */
    private final UserTaskManager taskManager = new UserTaskManager();

    private ModuleContext context;

    /**
     * Set only by init; while it is false, startService returns without loading anything.
     */
    private boolean accepted = false;

    private String confDir;

    /**
     * Assigned only in startService, so ftplets can be added or removed only after the service has
     * started.
     */
    private DataSpiderFtpManager ftpManager = null;

    public void setModuleContext(ModuleContext context) throws Exception {
        this.context = context;
    }

    public void init() throws Exception {
        Properties props = loadProperties(context);
        // Falls back to DEFAULT_CONF_DIR when the property, or the whole properties file, is
        // absent.
        confDir = props.getProperty("trigger.ftp.conf.dir", DEFAULT_CONF_DIR);
        // checkLicense either returns true or throws, so a license failure makes init throw and
        // leaves accepted false.
        accepted = checkLicense(FtpTrigger.getModuleComponentName(),
                FtpTrigger.getPermittedPackageType());
    }

    public void startService() throws Exception {
        if (!isAccept()) {
            return;
        }
        ftpManager = (DataSpiderFtpManager) context
                .getModuleProxy(DataSpiderFtpManager.class);
        DataSpiderSessionManager session = getSessionManager();
        final FtpTriggerLoadForFileSystemAction loader = new FtpTriggerLoadForFileSystemAction();
        // Loading runs inside doAsRoot, as saving a task does.
        session.doAsRoot(new DataSpiderSessionManager.Action() {

            public Object run() throws Exception {
                TriggerManagerUtil.loadTasksFromDirectory(context, loader,
                        confDir, taskManager);
                return null;
            }
        });

        // A task whose ftplet fails to register is logged and skipped, so the remaining tasks
        // still start.
        for (Task task : getAllTasksAsRoot()) {
            try {
                addFtpTriggerFtplet(task);
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                builder.append("Failed to start ftp trigger. ").append(
                        "TaskId=[").append(task.getTaskId()).append("] ")
                        .append("TriggerName=[").append(
                                task.getTrigger().getTriggerName()).append("]");

                Res.log().warn(builder.toString(), e);
            }
        }
    }

    public void stopService() throws Exception {
        // As in startService, one failure is logged and the loop carries on with the other tasks.
        for (Task task : getAllTasksAsRoot()) {
            try {
                removeFtpTriggerFtplet(task);
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                builder.append("Failed to stop ftp trigger. ").append(
                        "TaskId=[").append(task.getTaskId()).append("] ")
                        .append("TriggerName=[").append(
                                task.getTrigger().getTriggerName()).append("]");

                Res.log().warn(builder.toString(), e);
            }
        }

    }

    public void destroy() throws Exception {
    }

    public boolean isAccept() {
        return accepted;
    }

    /**
     * The file is written before the task enters memory, so a failed save leaves nothing
     * registered; the ftplet is added last.
     */
    public void addTask(Task task) throws Exception {
        try {
            saveTaskForFileSystem(task);
        } catch (Exception e) {
            Res.log().fwarn("Failed to save ftp trigger file.", e);
            throw e;
        }
        taskManager.addTask(task);
        addFtpTriggerFtplet(task);
    }

    public Task[] getAllTasks() throws Exception {
        DSUser user = getSessionUser();
        return taskManager.getAllTasks(user);
    }

    public Task[] getAllTasksAsRoot() throws Exception {
        return taskManager.getAllTasksAsRoot();
    }

    public Task getTask(String taskId) throws Exception {
        DSUser user = getSessionUser();
        return taskManager.getTask(user, taskId);
    }

    /**
     * Throws IllegalArgumentException when the session user has no such task.
     */
    public boolean isEnabled(Task task) throws Exception {
        DSUser user = getSessionUser();
        Task registeredTask = taskManager.getRegisteredTask(user, task);
        if (registeredTask != null) {
            return registeredTask.isEnabled();
        } else {
            throw new IllegalArgumentException("Task(id=" + task.getTaskId()
                    + ") is not found.");
        }
    }

    /**
     * Does nothing when the session user has no such task, and refuses a running task. The file
     * goes first, so if deleting it fails, the task stays registered and its ftplet stays active.
     */
    public void removeTask(Task task) throws Exception {
        DSUser user = getSessionUser();
        if (taskManager.contains(user, task)) {
            Task registeredTask = taskManager.getRegisteredTask(user, task);
            if (registeredTask.isRunning()) {
                throw new TaskRunningException("This task is running.");
            }
            try {
                removeTaskForFileSystem(registeredTask);
            } catch (Exception e) {
                Res.log().fwarn("Failed to remove ftp trigger file.", e);
                throw e;
            }
            removeFtpTriggerFtplet(registeredTask);
            // A false result means the task vanished from memory between the checks above and this
            // call.
            boolean judge = taskManager.removeTask(task);
            if (!judge) {
                throw new IllegalArgumentException("Task(" + task
                        + ") is not found.");
            }
        }
    }

    public void resetAllTasks(int triggerType) throws Exception {
    }

    public void resetAllTasks() throws Exception {
    }

    /**
     * Throws when the session user lacks the task. The old ftplet is removed and a new one is
     * built for newTask, because each ftplet keeps the Task object it was created with.
     */
    public void setEnabled(Task newTask, boolean enabled) throws Exception {
        DSUser user = getSessionUser();
        if (!taskManager.contains(user, newTask)) {
            throw new IllegalArgumentException("Task(id=" + newTask.getTaskId()
                    + ") is not found.");
        }
        Task registeredTask = taskManager.getTask(user, newTask.getTaskId());
        removeFtpTriggerFtplet(registeredTask);
        newTask.setEnabled(enabled);
        taskManager.replaceTask(registeredTask, newTask);
        replaceTaskForFileSystem(registeredTask, newTask);
        addFtpTriggerFtplet(newTask);
    }

    /**
     * Stamps the modifier and time, then replaces the task by removing it and adding the new one.
     * If the add fails, the old task is added back and the error rethrown. Nothing happens when
     * the task is not registered for the session user.
     */
    public void updateTask(Task newTask) throws Exception {
        DSUser user = getSessionUser();
        newTask.setModified(System.currentTimeMillis());
        newTask.setModifier(user.getName());
        Task registeredTask = taskManager.getRegisteredTask(user, newTask);
        if (registeredTask != null) {
            if (registeredTask.isRunning()) {
                throw new TaskRunningException("This task is running.");
            } else {
                removeTask(registeredTask);
                try {
                    addTask(newTask);
                } catch (Exception e) {
                    addTask(registeredTask);
                    throw e;
                }
            }
        }
    }

    public ModuleContext getContext() {
        return context;
    }

    /**
     * Returns true only when licenseManager.checkLicense does not throw; any failure propagates to
     * init.
     */
    private boolean checkLicense(String moduleComponentName,
            int[] permittedPackageType) throws Exception {
        LicenseManager licenseManager = (LicenseManager) context
                .getModuleProxy(LicenseManager.class);
        licenseManager.checkLicense(moduleComponentName, permittedPackageType);
        return true;
    }

    private DataSpiderSessionManager getSessionManager() throws Exception {
        return ((DataSpiderSessionManager) context
                .getModuleProxy(DataSpiderSessionManager.class));
    }

    private DSUser getSessionUser() throws Exception {
        DataSpiderSessionManager sessionManager = getSessionManager();
        return sessionManager.getSession().getDSUser();
    }

    private void saveTaskForFileSystem(final Task task) throws Exception {
        DataSpiderSessionManager sessionManager = getSessionManager();
        final SaveTriggerForNodeAction saveAction = new FtpTriggerSaveForFileSystemAction();
        sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {

            public Object run() throws Exception {
                TriggerManagerUtil.saveTask(context, saveAction, task, confDir);
                return null;
            }

        });
    }

    /**
     * Builds the path confDir + SEPARATOR + owner@triggerName; for example, owner user1 and
     * trigger nightly give the file name user1@nightly.
     */
    private void removeTaskForFileSystem(Task task) throws Exception {
        FileManager fileManager = (FileManager) context
                .getModuleProxy(FileManager.class);
        String fileName = new StringBuilder(task.getOwner()).append(
                "@").append(task.getTrigger().getTriggerName()).toString();
        String filePath = new StringBuilder(confDir).append(
                DataSpiderSystem.SEPARATOR).append(fileName).toString();
        fileManager.rm(filePath);
    }

    /**
     * Deletes the old file and then saves the new one; if the save throws, the old task is written
     * again and the original error is rethrown.
     */
    private void replaceTaskForFileSystem(Task oldTask, Task newTask)
            throws Exception {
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
     * Builds a fresh ftplet on every call and relies on startService having set ftpManager.
     */
    private void addFtpTriggerFtplet(Task task) {
        String triggerName = task.getTrigger().getTriggerName();
        FtpTriggerFtplet ftplet = new FtpTriggerFtplet(this, task);
        ftpManager.addFtplet(triggerName, ftplet);
    }

    /**
     * Unregisters by trigger name alone, so the task passed in only supplies that name.
     */
    private void removeFtpTriggerFtplet(Task task) {
        String triggerName = task.getTrigger().getTriggerName();
        ftpManager.removeFtplet(triggerName);
    }

    /**
     * Reads META-INF/ftp_trigger.properties through the module's class loader. A missing resource
     * gives empty properties, and any error is logged rather than thrown, so init falls back to
     * its defaults.
     */
    private Properties loadProperties(ModuleContext context) {
        Properties props = new Properties();
        InputStream in = null;
        try {
            try {
                in = context.getModuleClassLoader().getResourceAsStream(
                        "META-INF" + "/ftp_trigger" + ".properties");
                if (in != null) {
                    props.load(in);
                }
            } finally {
                // The inner finally closes the stream even when load throws.
                if (in != null) {
                    in.close();
                }
            }
        } catch (Exception e) {
            Res.log().warn("Failed to load ftp Trigger propeties file:", e);
        }
        return props;
    }
}
