/*
 * Runs the kernel's logging module, which handles three kinds of logs. A DateRollupLogManager
 * keeps one directory per day under the logs directory, applies the retention periods and calls
 * back through its LogWorker when the day changes. Named syslogs keep one log4j FileAppender for
 * each date directory they have written to. User-defined loggers are stored as properties files
 * under the logger directory and are loaded into a concurrent map of holders. Calls must come in
 * order: setModuleContext, then init, which loads the logger files as root and only then starts
 * the date log. Define, update, undefine and reload are serialized on one static lock, while
 * appendMessage and getLoggerInfo read the map without locking.
 */
package com.zenlatix.ds.kernel.modules.mgr.logging;

import com.zenlatix.ds.common.auth.DataSpiderSecurityException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleAttributes;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.logging.LoggerAlreadyDefinedException;
import com.zenlatix.ds.common.logging.LoggerConf;
import com.zenlatix.ds.common.logging.LoggerInfo;
import com.zenlatix.ds.common.logging.LoggerNotDefinedException;
import com.zenlatix.ds.common.logging.LoggingException;
import com.zenlatix.ds.kernel.share.datelog.DateRollupLogManager;
import com.zenlatix.ds.kernel.share.datelog.LogWorker;
import com.zenlatix.ds.kernel.share.modules.DataSpiderLoggingManager;
import com.zenlatix.ds.kernel.share.modules.DataSpiderSessionManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

public class DataSpiderLoggingManagerImpl implements ModuleComponent,
        DataSpiderLoggingManager, LoggingManager {
    /**
     * Resolved once, when the class loads; every date directory and every getLogFile path is
     * resolved under it.
     */
    private static final File LOGS_DIR = new File(LocalSystem.getLogsDir());

    /**
     * Attribute keys under which the retention periods and the archive and delete switches persist
     * in the module attributes.
     */
    private static final String KEY_LOG_RETENTION_PERIOD = "logRetentionPeriod";

    private static final String KEY_ARCHICE_RETENTION_PERIOD = "archiveRetentionPeriod";

    private static final String KEY_LOG_ARCHIVE = "logArchive";

    private static final String KEY_LOG_DELETE = "logDelete";

    private static final String LOGGER_DIRECTORY_PATH = "/etc/logging/logger";

    private static final String FQCN = DataSpiderLoggingManagerImpl.class
            .getName();
    /**
     * Static, so define, update, undefine and reload are serialized across every instance of this
     * class, not just within one.
     */
    private static final Object mutex = new Object();

    private DataSpiderSessionManager sessionManager;
    private ModuleContext moduleContext = null;
    private FileManager fileManager;

    /**
     * Maps a syslog name to its Syslog; defining a name again replaces the entry.
     */
    private final Map<String, Syslog> syslogMap = new HashMap<String, Syslog>();
    /**
     * Concurrent so that appendMessage and getLoggerInfo can read it without taking the mutex that
     * writers hold.
     */
    private final Map<String, LoggerHolder> loggerMap = new ConcurrentHashMap<String, LoggerHolder>();
    /**
     * The date manager reaches the syslogs and the module's log only through these callbacks.
     */
    private final DateRollupLogManager dateLog = new DateRollupLogManager(
            new LogWorker() {
                @Override
                public void gcStart() {
                }

                @Override
                public File getLogDir() {
                    return LOGS_DIR;
                }

                @Override
                public void nextDay(File todaysDir) {
                    // Each syslog is rotated separately; a failure in one is logged as a warning
                    // and the remaining syslogs still rotate.
                    for (Syslog syslog : syslogMap.values()) {
                        try {
                            syslog.nextDay(todaysDir);
                        } catch (Throwable t) {
                            Res.mgr().warn(
                                    "SYSLOG_NEXT_DAY_FAILED|SYSLOG=" + syslog.getName(),
                                    t);
                        }
                    }
                }

                @Override
                public void debug(String msg) {
                    Res.mgr().debug(msg);
                }

                @Override
                public void info(String msg) {
                    Res.mgr().info(msg);
                }

                public void warn(String msg, Throwable t) {
                    Res.mgr().warn(msg, t);
                }
            });

    /*
    ** カーネルがこのモジュールをロードした時に呼ばれる。
    */
    @Override
    public void setModuleContext(ModuleContext moduleContext) throws Exception {
        // Must be assigned first, because isLogArchive and isLogDelete below read the attributes
        // through this field.
        this.moduleContext = moduleContext;
        ModuleAttributes attr = moduleContext.getAttributes();

        // When no value is stored, the date log's current default is written back so it persists;
        // otherwise the stored value is applied.
        if (attr.isNull(KEY_LOG_RETENTION_PERIOD)) {
            attr.setInt(KEY_LOG_RETENTION_PERIOD, dateLog
                    .getLogRetentionPeriod());
        } else {
            dateLog.setLogRetentionPeriod(attr.getInt(
                    KEY_LOG_RETENTION_PERIOD, dateLog.getLogRetentionPeriod()));
        }
        if (attr.isNull(KEY_ARCHICE_RETENTION_PERIOD)) {
            attr.setInt(KEY_ARCHICE_RETENTION_PERIOD, dateLog
                    .getArchiveRetentionPeriod());
        } else {
            dateLog.setArchiveRetentionPeriod(attr.getInt(
                    KEY_ARCHICE_RETENTION_PERIOD, dateLog
                            .getArchiveRetentionPeriod()));
        }
        // A disabled switch forces the live period to 0 but leaves the stored value alone. For
        // example, logDelete false with logRetentionPeriod 30 keeps 30 in the attributes while the
        // date log gets 0.
        if (!isLogArchive()) {
            dateLog.setArchiveRetentionPeriod(0);
        }
        if (!isLogDelete()) {
            dateLog.setLogRetentionPeriod(0);
        }
    }

    /*
    ** このモジュールが使用するリソースの初期化をする。
    */
    @Override
    public void init() throws Exception {
        // Turns log4j's internal diagnostics on, so its own appender errors are reported.
        LogLog.setQuietMode(false);
        sessionManager = moduleContext
                .getModuleProxy(DataSpiderSessionManager.class);
        fileManager = moduleContext
                .getModuleProxy(FileManager.class);

        // The directory creation and the initial load run under a root session, whoever the
        // current caller is.
        sessionManager.doAsRoot(new DataSpiderSessionManager.Action() {
            public Object run() throws Exception {
                fileManager.mkdir(LOGGER_DIRECTORY_PATH, true);
                load();
                return null;
            }
        });
        // Started last, so day changes and cleanup begin only after the stored loggers are loaded.
        dateLog.start();
    }

    @Override
    public void destroy() throws Exception {
    }

    @Override
    public int getLogRetentionPeriod() {
        return dateLog.getLogRetentionPeriod();
    }

    @Override
    public void setLogRetentionPeriod(int period)
            throws DataSpiderSecurityException {
        // Only a root session may change this; anyone else gets ProhibitedOperationException.
        if (!moduleContext.getSessionRequired("setLogRetentionPeriod")
                .isRoot()) {
            throw new ProhibitedOperationException("setLogRetentionPeriod");
        }
        // The requested period is always stored, but the date log only gets it while deletion is
        // enabled. With delete off, setting 14 stores 14 and keeps the live value at 0.
        moduleContext.getAttributes().setInt(KEY_LOG_RETENTION_PERIOD, period);
        dateLog.setLogRetentionPeriod(isLogDelete() ? period : 0);
    }

    @Override
    public int getArchiveRetentionPeriod() {
        return dateLog.getArchiveRetentionPeriod();
    }

    @Override
    public void setArchiveRetentionPeriod(int period)
            throws DataSpiderSecurityException {
        if (!moduleContext.getSessionRequired("setArchiveRetentionPeriod")
                .isRoot()) {
            throw new ProhibitedOperationException("setArchiveRetentionPeriod");
        }

        moduleContext.getAttributes().setInt(KEY_ARCHICE_RETENTION_PERIOD,
                period);
        // Same rule as for log retention: the period is stored, and the live value stays 0 while
        // archiving is disabled.
        dateLog.setArchiveRetentionPeriod(isLogArchive() ? period : 0);
    }

    @Override
    public void defineSyslog(String name, String pattern) {
        Syslog syslog = new Syslog(name, pattern);
        syslogMap.put(name, syslog);
    }

    @Override
    public void appendSyslog(File date, String name, String category,
            Level level, Object message, Throwable t) {
        // An unknown syslog name only logs a warning with the message, and the event is dropped
        // without an exception.
        Syslog syslog = syslogMap.get(name);
        if (syslog == null) {
            Res.mgr().warn(
                    "SYSLOG_NOT_FOUND|NAME=" + name + "|MESSAGE=" + message);
            return;
        }

        // SimpleLogger carries the category as the event's logger name, and FQCN marks this class
        // as the logging caller.
        LoggingEvent evt = new LoggingEvent(FQCN, new SimpleLogger(category),
                level, message, t);
        // The date argument is a date directory; the syslog writes the event to a file with the
        // syslog's name inside it.
        syslog.append(date, evt);
    }

    @Override
    public File[] getDateDirs(int dates) throws IOException {
        return dateLog.getDateDirs(dates);
    }

    @Override
    public File getLogFile(String date, String name) throws IOException {
        // Only builds the path as logs directory, then date, then name; it does not check that the
        // file exists.
        return new File(new File(LOGS_DIR, date), name);
    }

    @Override
    public File getTodaysDir() throws IOException {
        return dateLog.getTodaysDir();
    }

    @Override
    public File getTodaysFile(String name) throws IOException {
        return new File(dateLog.getTodaysDir(), name);
    }

    @Override
    public File getTodaysSubDir(String name) throws IOException {
        return dateLog.getTodaysSubDir(name);
    }

    @Override
    public void defineDateSubDir(String dirName) throws IOException {
        dateLog.defineSubDir(dirName);
    }

    @Override
    public void appendMessage(String logger, String category, int level,
            Object message) throws IOException {
        LoggerHolder holder = this.loggerMap.get(logger);
        if (holder == null) {
            Res.mgr().warn(
                    "LOGGER_NOT_FOUND|NAME=" + logger + "|MESSAGE=" + message);
            return;
        }

        // Events below the logger's cached threshold are discarded; with threshold 3, a call at
        // level 2 returns here.
        if (level < holder.getThreshold()) {
            return;
        }

        LoggingEvent evt = new LoggingEvent(FQCN, new SimpleLogger(category),
                LogLevel.toLevel(level), message, null);
        holder.getAppender().doAppend(evt);
    }

    @Override
    public LoggerInfo[] getLoggerInfo() throws IOException {
        // Returns a snapshot array, so later changes to the map do not affect the result.
        List<LoggerInfo> list = new ArrayList<LoggerInfo>();
        for (LoggerHolder holder : loggerMap.values()) {
            list.add(holder.getInfo());
        }
        return list.toArray(new LoggerInfo[0]);
    }

    @Override
    public void defineLogger(LoggerConf conf) throws IOException,
            LoggingException {
        Assert.notNull(conf, "LoggerConf");

        // The caller's user name is captured before switching to root, so the written file can be
        // chowned back to the caller.
        final String user = sessionManager.getSession().getUserName();

        synchronized (mutex) {
            // The duplicate check and the insert both happen under the mutex, so two concurrent
            // defines of one name cannot both succeed.
            if (loggerMap.containsKey(conf.getName())) {
                throw new LoggerAlreadyDefinedException(conf.getName());
            }

            LoggerConfigurator configurator = new LoggerConfigurator(conf);
            final Properties props = configurator.getProperties();
            try {
                // The configuration file is named after the logger, inside the logger directory.
                final FilePath path = new FilePath(new FilePath(
                        LOGGER_DIRECTORY_PATH), conf.getName());

                DSFile file = (DSFile) sessionManager
                        .doAsRoot(new DataSpiderSessionManager.Action() {
                            @Override
                            public Object run() throws Exception {
                                OutputStream out = null;
                                try {
                                    out = fileManager.getOutputStream(path
                                            .getAbsolutePath());
                                    // The file is written and chowned as root, and its DSFile is
                                    // returned so the holder can read its owner and modification
                                    // time.
                                    props.store(out, "LoggerConf");
                                    fileManager.chown(path.getAbsolutePath(),
                                            user);

                                    return fileManager.getFileFor(path
                                            .getAbsolutePath());
                                } finally {
                                    if (out != null) {
                                        out.close();
                                    }
                                }
                            }
                        });

                // The holder takes its name from the file name, which equals conf.getName() here.
                // IOExceptions pass through unchanged and any other failure is wrapped in
                // LoggingException.
                LoggerHolder holder = new LoggerHolder(file, props);
                loggerMap.put(holder.getName(), holder);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new LoggingException(e);
            }
        }
    }

    @Override
    public void updateLogger(LoggerConf conf) throws IOException,
            LoggingException {
        Assert.notNull(conf, "LoggerConf");

        synchronized (mutex) {
            // Updating needs an existing logger; the name in the new conf picks the entry and the
            // file to rewrite.
            LoggerHolder old = loggerMap.get(conf.getName());
            if (old == null) {
                throw new LoggerNotDefinedException(conf.getName());
            }
            LoggerConfigurator configurator = new LoggerConfigurator(conf);
            final Properties props = configurator.getProperties();

            DSFile file = old.getFile();
            try {
                // The old file is deleted and rewritten at the same path; unlike defineLogger,
                // this runs under the caller's session rather than as root.
                fileManager.rm(file.getAbsolutePath());

                OutputStream out = null;
                try {
                    out = fileManager.getOutputStream(file.getAbsolutePath());
                    props.store(out, "LoggerConf");
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
                try {
                    // The old appender is closed only after the new file is written; a close
                    // failure is logged and does not stop the update.
                    old.getAppender().close();
                } catch (Throwable t) {
                    Res.mgr().warn("APPENDER_CLOSE_FAILED|NAME=" + old.getName(), t);
                }

                // The new holder replaces the old entry under the same file name.
                LoggerHolder holder = new LoggerHolder(file, props);
                loggerMap.put(holder.getName(), holder);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new LoggingException(e);
            }
        }
    }

    @Override
    public LoggerInfo undefineLogger(String name) throws IOException,
            LoggingException {
        // The name must be non-null and not blank.
        Assert.notNullNorBlank(name, "name");
        LoggerInfo info;
        synchronized (mutex) {
            LoggerHolder old = loggerMap.get(name);
            if (old == null) {
                throw new LoggerNotDefinedException(name);
            }

            // The file is removed first; if that throws, the method exits with the entry still
            // mapped and its appender still open.
            try {
                DSFile file = old.getFile();
                fileManager.rm(file.getAbsolutePath());
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new LoggingException(e);
            }

            // After the file is gone, a close failure is only logged, and the entry is still
            // removed and its info returned.
            try {
                old.getAppender().close();
            } catch (Throwable t) {
                Res.mgr().warn("APPENDER_CLOSE_FAILED|NAME=" + old.getName(), t);
            }
            loggerMap.remove(name);
            info = old.getInfo();
        }
        return info;
    }

    @Override
    public void reload() throws IOException {
        try {
            synchronized (mutex) {
                load();
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    // LoggingManager: the same manager under its client-side name. A disabled archive or delete
    // sets the date log's period to 0; the stored period comes back when it is enabled again.

    @Override
    public String getRootLoggerLevel() {
        // String.valueOf turns an unset root level into the text "null".
        return String.valueOf(Logger.getRootLogger().getLevel());
    }

    @Override
    public void setRootLoggerLevel(String level) throws DataSpiderSecurityException {
        checkRoot("setRootLoggerLevel");
        // log4j's Level.toLevel(String) falls back to DEBUG for a name it does not recognize.
        Logger.getRootLogger().setLevel(Level.toLevel(level));
    }

    @Override
    public boolean isLogArchive() {
        // Archiving counts as enabled when the attribute has never been set.
        return moduleContext.getAttributes().getBoolean(KEY_LOG_ARCHIVE, true);
    }

    @Override
    public void setLogArchive(boolean enables) throws DataSpiderSecurityException {
        checkRoot("setLogArchive");
        moduleContext.getAttributes().setBoolean(KEY_LOG_ARCHIVE, enables);
        // Enabling restores the stored archive period (0 if none is stored); disabling sets the
        // live period to 0.
        dateLog.setArchiveRetentionPeriod(enables ? moduleContext.getAttributes().getInt(
                KEY_ARCHICE_RETENTION_PERIOD, 0) : 0);
    }

    @Override
    public boolean isLogDelete() {
        // Deletion counts as enabled when the attribute has never been set.
        return moduleContext.getAttributes().getBoolean(KEY_LOG_DELETE, true);
    }

    @Override
    public void setLogDelete(boolean enables) throws DataSpiderSecurityException {
        checkRoot("setLogDelete");
        moduleContext.getAttributes().setBoolean(KEY_LOG_DELETE, enables);
        // Enabling restores the stored log retention period (0 if none is stored); disabling sets
        // the live period to 0.
        dateLog.setLogRetentionPeriod(enables ? moduleContext.getAttributes().getInt(
                KEY_LOG_RETENTION_PERIOD, 0) : 0);
    }

    /**
     * Performs the same root-session check that the two retention setters write out inline.
     */
    private void checkRoot(String operation) throws DataSpiderSecurityException {
        if (!moduleContext.getSessionRequired(operation).isRoot()) {
            throw new ProhibitedOperationException(operation);
        }
    }

    /**
     * Reads each non-directory file in the logger directory as properties. A file that fails to
     * load is reported through the boot log and skipped, and the loop goes on to the next file.
     */
    private void load() throws Exception {
        for (DSFile file : fileManager.listFiles(LOGGER_DIRECTORY_PATH)) {
            if (file.isDirectory()) {
                continue;
            }

            Properties props = new Properties();
            InputStream in = null;
            try {
                in = fileManager.getInputStream(file.getAbsolutePath());
                props.load(in);
                LoggerHolder logger = new LoggerHolder(file, props);
                // Replacing an existing entry closes its previous appender, so a reload does not
                // leave the old file handles open.
                LoggerHolder old = loggerMap.put(logger.getName(), logger);
                if (old != null) {
                    try {
                        old.getAppender().close();
                    } catch (Throwable e) {
                        Res.mgr().warn("APPENDER_CLOSE_FAILED|NAME=" + old.getName(), e);
                    }
                }
            } catch (Throwable t) {
                Res.boot().fwarn(
                        "LOGGING_FILE_LOAD_FAILED|FILE=" + file.getAbsolutePath(), t
                        );
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }

    /**
     * Keeps a logger's backing file, the appender and conf built from its properties, and a cached
     * threshold for the quick check in appendMessage. The logger's name is always its file's name.
     */
    private class LoggerHolder {
        private final DSFile file;

        private final String name;

        private Appender appender;

        private LoggerInfo info;

        private int threshold;

        LoggerHolder(DSFile file, Properties props) throws Exception {
            this.file = file;
            this.name = file.getName();
            LoggerConfigurator configurator = new LoggerConfigurator(name,
                    props);

            LoggerConf conf = configurator.loadConf();
            this.appender = configurator.loadAppender();

            this.info = new LoggerInfo();
            info.setConf(conf);
            // The modification time and owner are read once, when the holder is built, and are not
            // refreshed afterwards.
            info.setLastModified(file.getModified());
            info.setOwner(file.getOwner());

            this.threshold = conf.getThreshold();
        }

        DSFile getFile() {
            return file;
        }

        String getName() {
            return name;
        }

        Appender getAppender() {
            return appender;
        }

        LoggerInfo getInfo() {
            return info;
        }

        int getThreshold() {
            return threshold;
        }
    }

    /**
     * Holds one appender for each date directory under its own lock, all sharing this syslog's
     * name and pattern layout.
     */
    private class Syslog {
        private final Object mutex = new Object();

        private final String name;
        private final PatternLayout layout;
        private Map<File, Appender> map = new HashMap<File, Appender>();

        Syslog(String name, String pattern) {
            this.name = name;
            this.layout = new PatternLayout(pattern);
        }

        String getName() {
            return name;
        }

        /**
         * Creates the appender for a date the first time it is used, under the lock; the write
         * itself happens outside the lock.
         */
        void append(File date, LoggingEvent evt) {
            Appender app = null;
            synchronized (mutex) {
                app = map.get(date);
                if (app == null) {
                    app = newAppender(date);
                }
                map.put(date, app);
            }
            app.doAppend(evt);
        }

        /**
         * Rotation keeps only today's appender, creating it if needed. For example, a map holding
         * day1 and day2 with today being day2 becomes {day2}, and day1's appender is closed.
         */
        void nextDay(File todaysDir) {
            Map<File, Appender> newMap = new HashMap<File, Appender>();
            Map<File, Appender> oldMap;
            synchronized (mutex) {
                oldMap = map;

                Appender app = oldMap.get(todaysDir);
                if (app == null) {
                    app = newAppender(todaysDir);
                }

                newMap.put(todaysDir, app);

                // swap
                map = newMap;
            }

            // Today's appender is removed from the old map so the closing loop below leaves it
            // open.
            oldMap.remove(todaysDir);

            // Closing happens outside the lock; each failure is logged and the loop continues.
            for (Appender a : oldMap.values()) {
                try {
                    a.close();
                } catch (Throwable e) {
                    Res.mgr().warn("APPENDER_CLOSE_FAILED|APPENDER=" + a.getName(), e);
                }
            }
        }

        private Appender newAppender(File date) {
            // Each appender writes date/name in append mode, so repeated creation for the same day
            // continues the same file; activateOptions opens it, and every syslog file uses the
            // fixed Windows-31J encoding.
            FileAppender appender = new FileAppender();
            appender.setName(name);
            appender.setLayout(layout);
            appender.setFile(new File(date, name).getAbsolutePath());
            appender.setAppend(true);
            appender.setEncoding("Windows-31J");
            appender.activateOptions();
            return appender;
        }
    }
}
