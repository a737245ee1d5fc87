/*
 * Purges trigger logs whose day has expired from the server's dated log directories. Each
 * yyyyMMdd.index file written by TriggerLogWriter lists the relative paths of that day's log
 * files. When no date directory of the same name still exists, run deletes each listed file and
 * then the index itself. If the date directories cannot be listed, the run does nothing.
 */
package com.zenlatix.ds.trigger.hulftscript.log;

import com.zenlatix.ds.common.kernel.modules.server.DataSpiderLoggingManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TriggerLogGcTask implements Runnable {

    private final DataSpiderLoggingManager loggingManager;

    public TriggerLogGcTask(DataSpiderLoggingManager loggingManager) {
        this.loggingManager = loggingManager;
    }

    @Override
    public void run() {
        // Collects only the names of the date directories, which are compared against the index
        // file names.
        List<String> existLogDirList = new ArrayList<String>();
        try {
            for (File logDir : loggingManager.getAllDateDirs()) {
                existLogDirList.add(logDir.getName());
            }
        } catch (IOException e) {
            Res.log().warn("Failed to getAllDateDirs.", e);
            // Stopping here keeps every log when the existing dates are unknown, rather than
            // treating all of them as expired.
            return;
        }
        // remove trigger logs listed in index files whose date directory no longer exists
        File hstriggerLogDir = Utils.getHulftScriptTriggerLogDir();
        for (File file :  hstriggerLogDir.listFiles()) {
            if(file.getName().endsWith(Constants.INDEX_EXTENSION)) {
                // Removing the extension leaves the yyyyMMdd name produced by writeIndex, for
                // example "20240101.index" becomes "20240101".
                String date = file.getName().replaceAll(Constants.INDEX_EXTENSION, "");
                if (!existLogDirList.contains(date)) {
                    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            // Each index line is relative to the hstrigger directory, for example
                            // "send/ab/ab123.log".
                            new File(hstriggerLogDir, line).delete();
                        }
                    } catch (Exception e) {
                        Res.log().warn("Failed to delete log file.", e);
                    }
                    // The index is deleted even if reading it or deleting a listed file failed
                    // part way.
                    file.delete();
                }
            }
        }
    }
}
