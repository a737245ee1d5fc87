/*
 * Locates the hstrigger directory inside the system logs directory, creating it if absent; every
 * reader, writer and cleanup call resolves paths from it.
 */
package com.zenlatix.ds.trigger.hulftscript.log;

import com.zenlatix.ds.common.fw.LocalSystem;

import java.io.File;

class Utils {

    static File getHulftScriptTriggerLogDir() {
        File hulftScriptLogsDir = new File(LocalSystem.getLogsDir(), Constants.LOG_DIR);
        // mkdir creates only this last level and its result is not checked.
        if (!hulftScriptLogsDir.exists()) {
            hulftScriptLogsDir.mkdir();
        }
        return hulftScriptLogsDir;
    }

    private Utils() {
        // nop
    }

}
