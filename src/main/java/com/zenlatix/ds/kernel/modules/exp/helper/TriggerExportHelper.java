/*
 * Exports trigger tasks by copying each selected task's configuration file from the server's /etc
 * tree into a local directory named after its module's conf dir, adding a row for each to the item
 * list. prepareDownload must run first, because it caches every root-visible task by name for
 * download to look up. download keeps one Downloader per module. postDownload and storeAcl then
 * work only over the modules that download touched: they rewrite trigger status in the local
 * copies and write ACL files from each downloader's record.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ImportExportInfo;
import com.zenlatix.ds.ie.ImportExportUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TriggerExportHelper extends AbstractExportHelper {

    private final FileManager fm;

    private final DataSpiderTriggerManager dstm;

    /**
     * Task cache keyed by task name, filled by prepareDownload; if two tasks share a name, the
     * later one wins.
     */
    private final Map<String, Task> allTriggerTaskMap = new HashMap<String, Task>();

    /**
     * Created lazily in download, so its keys are exactly the modules that had at least one task
     * exported, and these limit the status change and ACL steps.
     */
    private final Map<String, Downloader> moduleDownloderMap = new HashMap<String, Downloader>();

    public TriggerExportHelper(ExportInfo info, File exportTmpDir, File localEtcDir, FileManager fm,
            DataSpiderTriggerManager dstm, ItemListWriter writer) {
        super(info, exportTmpDir, localEtcDir, writer);
        this.fm = fm;
        this.dstm = dstm;
    }

    @Override
    String getEntryName() {
        return "trigger";
    }

    @Override
    String getDisplayEntryName() {
        return Messages.getString("TriggerExportHelper.Display.Name");
    }

    @Override
    String[] getAllContents() throws Exception {
        List<String> allTriggerList = new ArrayList<String>();
        // Offers the names of all tasks visible as root, in the order the trigger manager returns
        // them.
        for (Task task : dstm.getAllTasksAsRoot()) {
            allTriggerList.add(task.getName());
        }
        return allTriggerList.toArray(new String[allTriggerList.size()]);
    }

    @Override
    protected void prepareDownload() throws Exception {
        for (Task task : dstm.getAllTasksAsRoot()) {
            allTriggerTaskMap.put(task.getName(), task);
        }
        writer.writeCategory(getDisplayEntryName());
        writer.writeHeader(
                Messages.getString("AbstractExportHelper.Header.Name"),
                Messages.getString("AbstractExportHelper.Header.Modified"));
    }

    @Override
    void download(String content) throws Exception {
        Task task = allTriggerTaskMap.get(content);
        // A name absent from the cache fails here, which is also what happens if prepareDownload
        // was never called.
        if (task == null) {
            throw new IllegalArgumentException(content + " not found.");
        }
        String moduleName = task.getModuleName();
        String confDir = dstm.getConfDir(moduleName);
        // For conf dir "m" and task "t", with a "/" separator, this yields "/etc/m/t".
        String serverPath = "/etc" + DataSpiderSystem.SEPARATOR + confDir
                + DataSpiderSystem.SEPARATOR + task.getName();
        if (!fm.exists(serverPath)) {
            throw new IllegalArgumentException(content + " not found.");
        }

        File localDir = new File(localEtcDir, confDir);
        // mkdir creates only the last level, so localEtcDir itself has to exist already.
        if (!localDir.exists()) {
            localDir.mkdir();
        }
        // Reusing the module's downloader lets it accumulate every file fetched for that module,
        // which storeAcl later reads through getDownloadedFiles.
        Downloader downloader = moduleDownloderMap.get(moduleName);
        if (downloader == null) {
            downloader = new Downloader(fm);
            moduleDownloderMap.put(moduleName, downloader);
        }
        downloader.download(serverPath, localDir.getAbsolutePath());
        // The row shows the trigger's own name rather than the task name used as the key, with the
        // modified time or, failing that, the created time.
        writer.writeBody(task.getTrigger().getTriggerName(),
                formatToString(task.getModifiedOrElseCreated()));
    }

    @Override
    protected void postDownload() throws Exception {
        // Runs after all downloads so that the status rewrite sees every exported file.
        changeTriggerStatusIfNeeded();
        writer.writeEmptyLine();
    }

    private void changeTriggerStatusIfNeeded() {
        ImportExportInfo.TriggerStatusOption option = info.getTriggerStatusOption();
        // NONE leaves the exported files exactly as they were fetched from the server.
        if (option == ImportExportInfo.TriggerStatusOption.NONE) {
            return;
        }

        // A failure for a module or a file is logged and added to info's error messages, and the
        // loop moves on, so one bad entry does not stop the rest.
        for (String moduleName : moduleDownloderMap.keySet()) {
            String confDir;
            try {
                confDir = dstm.getConfDir(moduleName);
            } catch (Exception e) {
                Res.log().fwarn("Failed to change trigger status", e);
                info.addErrorMessage(Messages.getString("trigger.error.status", moduleName));
                continue;
            }
            File triggerDir = new File(localEtcDir, confDir);
            if (!triggerDir.exists()) {
                continue;
            }
            // Every file in the module's local directory is passed to changeTriggerStatus, not
            // only those downloaded in this run.
            File[] files = triggerDir.listFiles();
            for (File file : files) {
                try {
                    ImportExportUtil.changeTriggerStatus(file, option.toStatusInt());
                } catch (Exception e) {
                    Res.log().fwarn("Failed to change trigger status of " + file.getName(), e);
                    info.addErrorMessage(Messages.getString("trigger.error.status", file.getName()));
                }
            }
        }
    }

    @Override
    void storeAcl() throws Exception {
        // Each exported module gets an ACL file at the relative path from getAclFile under
        // exportTmpDir, covering the files its downloader fetched; a failure is recorded without
        // stopping the other modules.
        for (String moduleName : moduleDownloderMap.keySet()) {
            try {
                String aclFile = dstm.getAclFile(moduleName);
                StoreAclUtils.storeAcl(new File(exportTmpDir, aclFile),
                        moduleDownloderMap.get(moduleName).getDownloadedFiles());
            } catch (Exception e) {
                Res.log().fwarn("Failed to get acl info for trigger [" + moduleName + "]", e);
                info.addErrorMessage(Messages.getString("acl.error",
                        getDisplayEntryName() + "[" + moduleName + "]"));
            }
        }
    }

}
