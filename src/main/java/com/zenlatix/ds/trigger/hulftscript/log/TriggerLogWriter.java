/*
 * Appends start and end records for script runs to a per-transfer log file, and registers each log
 * file in a per-day index. writeStartLog writes the record and then adds the file's relative path
 * to the index named after the start date. writeEndLog writes only the record, so a transfer is
 * indexed once per start call. TriggerLogGcTask later reads those index entries to delete expired
 * logs, and the servlet reads the logs back.
 */
package com.zenlatix.ds.trigger.hulftscript.log;

import com.zenlatix.ds.trigger.hulftscript.TransferType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TriggerLogWriter {

    /**
     * Script起動ログを記録
     *
     * @param transferType
     * @param transId
     * @param startDate
     * @param scriptId
     * @param owner
     * @param service
     * @param script
     * @param type
     * @throws IOException
     */
    public static void writeStartLog(TransferType transferType, String transId, long startDate,
            String scriptId, String owner, String service, String script, String type) throws IOException {
        // For example, SEND, "ab123", 1000, "7", "u", "svc", "s", "t" produces the line
        // "S|1000|7|u|svc|s|t".
        StringBuilder builder = new StringBuilder();
        builder.append(Constants.START_CHAR).append(Constants.SEPARATOR_CHAR);
        builder.append(startDate).append(Constants.SEPARATOR_CHAR);
        builder.append(scriptId).append(Constants.SEPARATOR_CHAR);
        builder.append(owner).append(Constants.SEPARATOR_CHAR);
        builder.append(service).append(Constants.SEPARATOR_CHAR);
        builder.append(script).append(Constants.SEPARATOR_CHAR);
        builder.append(type);

        writeLog(transferType, transId, builder.toString());
        // The index entry is added after the record, so an indexed path always names a file that
        // was written. A failure writing the record skips the index.
        writeIndex(transferType, transId, startDate);
    }

    /**
     * Script終了ログ
     *
     * @param transferType
     * @param transId
     * @param endDate
     * @param scriptId
     * @param status
     * @throws IOException
     */
    public static void writeEndLog(TransferType transferType, String transId, long endDate, String scriptId,
            long status) throws IOException {
        StringBuilder builder = new StringBuilder();
        builder.append(Constants.END_CHAR).append(Constants.SEPARATOR_CHAR);
        builder.append(endDate).append(Constants.SEPARATOR_CHAR);
        builder.append(scriptId).append(Constants.SEPARATOR_CHAR);
        // Status is written as a decimal number in the fourth field, which the servlet passes
        // through unchanged.
        builder.append(status);

        writeLog(transferType, transId, builder.toString());
    }

    private static void writeLog(TransferType transferType, String transId, String log) throws IOException {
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
        // mkdir creates only one level, so this relies on getHulftScriptTriggerLogDir having
        // created the parent first.
        if (!typeLogsDir.exists()) {
            typeLogsDir.mkdir();
        }
        // Uses the same two-character bucketing as TriggerLogReader, so an id shorter than two
        // characters throws here too.
        File transIdDir = new File(typeLogsDir, transId.substring(0, 2));
        if (!transIdDir.exists()) {
            transIdDir.mkdir();
        }

        // The stream is opened in append mode, so all records for one transfer accumulate in one
        // file.
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(
                transIdDir, transId + Constants.LOG_EXTENSION), true), "UTF-8"));) {

            writer.write(log);
            writer.newLine();
        }
    }

    private static void writeIndex(TransferType transferType, String transId, long date) throws IOException  {
        File hulftScriptLogsDir = Utils.getHulftScriptTriggerLogDir();
        String type = null;
        switch (transferType) {
        case SEND:
            type = Constants.SEND_LOG_DIR;
            break;
        case RECEIVE:
            type = Constants.RECEIVE_LOG_DIR;
            break;
        }
        // The day comes from the start time in the server's default time zone; 1000 ms gives
        // "19700101" under UTC. So a run's index file follows its start date, not the date it was
        // written.
        String yyyyMMdd = new SimpleDateFormat("yyyyMMdd").format(new Date(date));
        try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(
                hulftScriptLogsDir, yyyyMMdd + Constants.INDEX_EXTENSION), true), "UTF-8"));) {
            // The entry is relative to the hstrigger directory, for example "send/ab/ab123.log",
            // which is how TriggerLogGcTask resolves it.
            writer.write(type + File.separator + transId.substring(0, 2) + File.separator + transId + Constants.LOG_EXTENSION);
            writer.newLine();
        }
    }
}
