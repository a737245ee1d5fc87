/*
 * Reads back every line of one transfer's log as written by TriggerLogWriter. The file lives at
 * hstrigger/{send|receive}/{first two chars of id}/{id}.log. A missing file, or one that resolves
 * outside the type directory, raises FileNotFoundException.
 */
package com.zenlatix.ds.trigger.hulftscript.log;

import com.zenlatix.ds.trigger.hulftscript.TransferType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class TriggerLogReader {

    public static String[] readLog(TransferType transferType, String transId) throws IOException {
        File hulftScriptLogsDir = Utils.getHulftScriptTriggerLogDir();
        File typeLogsDir = null;
        switch (transferType) {
        case SEND:
            typeLogsDir = new File(hulftScriptLogsDir, Constants.SEND_LOG_DIR);
            break;
        case RECEIVE:
            typeLogsDir = new File(hulftScriptLogsDir, Constants.RECEIVE_LOG_DIR);
            break;
        }
        // Logs are bucketed by the first two characters of the id; an id shorter than two
        // characters throws StringIndexOutOfBoundsException.
        File transIdDir = new File(typeLogsDir, transId.substring(0, 2));
        File logFile = new File(transIdDir, transId + Constants.LOG_EXTENSION);
        // Comparing canonical paths rejects ids that resolve outside the type directory, such as
        // ones containing "../". Reporting them as not found lets callers treat them like an
        // absent log.
        if (!logFile.getCanonicalPath().startsWith(typeLogsDir.getCanonicalPath() + File.separator)) {
            throw new FileNotFoundException(transId + Constants.LOG_EXTENSION);
        }

        List<String> logList = new ArrayList<String>();

        // Lines are decoded as UTF-8, matching the writer, and returned in file order.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(logFile), "UTF-8"));) {
            String line;
            while ((line = reader.readLine()) != null) {
                logList.add(line);
            }
        }
        return logList.toArray(new String[logList.size()]);
    }

}
