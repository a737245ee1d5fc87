package com.zenlatix.ds.common.kernel.modules.server;

import com.zenlatix.ds.common.auth.DataSpiderSecurityException;
import com.zenlatix.ds.common.env.EnvironmentException;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.common.logging.LoggingException;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Level;

/**
 * The server's logging: date-rolled log folders (one per day under the logs folder, removed after
 * the retention period), named system logs written into them, and user-defined loggers.
 */
public interface DataSpiderLoggingManager {

    int getLogRetentionPeriod();

    void setLogRetentionPeriod(int period) throws DataSpiderSecurityException;

    int getArchiveRetentionPeriod();

    void setArchiveRetentionPeriod(int period) throws DataSpiderSecurityException;

    /**
     * Defines a log written into each day's folder, with a log4j pattern.
     */
    void defineSyslog(String name, String pattern);

    void appendSyslog(File date, String name, String category, Level level, Object message, Throwable t);

    /**
     * The newest date folders, at most dates of them, newest first.
     */
    File[] getDateDirs(int dates) throws IOException;

    /**
     * Every date folder, newest first.
     */
    default File[] getAllDateDirs() throws IOException {
        return getDateDirs(Integer.MAX_VALUE);
    }

    File getLogFile(String date, String name) throws IOException;

    File getTodaysDir() throws IOException;

    File getTodaysFile(String name) throws IOException;

    File getTodaysSubDir(String name) throws IOException;

    void defineDateSubDir(String dirName) throws IOException;

    void appendMessage(String logger, String category, int level, Object message) throws IOException;

    LoggerInfo[] getLoggerInfo() throws IOException;

    void defineLogger(LoggerConf conf) throws IOException, LoggingException;

    void updateLogger(LoggerConf conf) throws IOException, LoggingException;

    LoggerInfo undefineLogger(String name) throws IOException, LoggingException;

    void reload() throws IOException, EnvironmentException;
}
