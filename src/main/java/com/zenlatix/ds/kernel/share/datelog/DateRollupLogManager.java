/*
 * Manages the date folders through one synchronized rollup. Rollup compares today's formatted date
 * with the folder it last switched to; on a new day it creates that folder and every defined sub
 * folder and tells the worker, then it always runs gc. start runs rollup once and then every
 * minute on a daemon timer until stop cancels it. getTodaysDir runs rollup lazily when none has
 * run yet. gc compares folder and zip names as strings, which orders them by day because yyyyMMdd
 * is fixed-width digits.
 */
package com.zenlatix.ds.kernel.share.datelog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Keeps one log folder per day (yyyyMMdd) under the worker's logs folder. A folder older than the
 * log retention period (days) is zipped into yyyyMMdd.zip when the archive retention period is
 * positive, else deleted; an archive older than the archive retention period is deleted. A period
 * of 0 or less keeps logs forever. The day is checked once a minute.
 */
public class DateRollupLogManager {

    private static final String DATE_PATTERN = "yyyyMMdd";
    /**
     * One minute in milliseconds, so a change of day is noticed at most this long after midnight.
     */
    private static final long CHECK_INTERVAL = 60 * 1000L;

    private final LogWorker worker;
    /**
     * Copy-on-write, so rollup can iterate while defineSubDir adds from another thread; adding a
     * duplicate name changes nothing.
     */
    private final Set<String> subDirs = new CopyOnWriteArraySet<String>();
    /**
     * Volatile so a setter on another thread is seen by the next check; at 0 or less no date
     * folder is removed.
     */
    private volatile int logRetentionPeriod = 30;
    /**
     * Days an archive outlives its folder's expiry; at 0 or less, expired folders are deleted
     * without zipping.
     */
    private volatile int archiveRetentionPeriod = 0;
    /**
     * The folder rollup last switched to; it is null until the first rollup and is guarded by this
     * object's lock.
     */
    private File todaysDir;
    /**
     * Non-null only between start and stop; the null check keeps a second start from adding a
     * second timer.
     */
    private Timer timer;

    public DateRollupLogManager(LogWorker worker) {
        this.worker = worker;
    }

    public int getLogRetentionPeriod() {
        return logRetentionPeriod;
    }

    public void setLogRetentionPeriod(int days) {
        this.logRetentionPeriod = days;
    }

    public int getArchiveRetentionPeriod() {
        return archiveRetentionPeriod;
    }

    public void setArchiveRetentionPeriod(int days) {
        this.archiveRetentionPeriod = days;
    }

    /**
     * Creates today's folder, removes expired ones and starts watching for the change of day.
     */
    public synchronized void start() throws IOException {
        // The first rollup runs on the caller's thread, so today's folder exists before start
        // returns and failures reach the caller.
        rollup();
        if (timer == null) {
            // A daemon thread, so a running timer does not keep the JVM alive.
            timer = new Timer("DateRollupLogManager", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // Everything is caught because an exception escaping run would end the
                        // Timer thread and stop all later checks.
                        rollup();
                    } catch (Throwable t) {
                        worker.warn("DATE_ROLLUP_FAILED", t);
                    }
                }
            }, CHECK_INTERVAL, CHECK_INTERVAL);
        }
    }

    public synchronized void stop() {
        if (timer != null) {
            // A cancelled Timer cannot be reused, so it is dropped and the next start creates a
            // new one.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Switches to a new folder when the day has changed, then removes expired folders and archives.
     */
    public synchronized void rollup() throws IOException {
        File today = new File(worker.getLogDir(), format(new Date()));
        // On the first call todaysDir is null, so equals is false and the folder is always set up
        // once.
        if (!today.equals(todaysDir)) {
            makeDir(today);
            for (String sub : subDirs) {
                makeDir(new File(today, sub));
            }
            todaysDir = today;
            worker.info("DATE_LOG_DIR|DIR=" + today.getAbsolutePath());
            // todaysDir is already set, so a worker calling getTodaysDir from nextDay gets the new
            // folder without another rollup.
            worker.nextDay(today);
        }
        // gc runs on every check, not only at a change of day, so a shorter retention period takes
        // effect within a minute.
        gc();
    }

    public synchronized File getTodaysDir() throws IOException {
        if (todaysDir == null) {
            rollup();
        }
        return todaysDir;
    }

    public File getTodaysSubDir(String name) throws IOException {
        File dir = new File(getTodaysDir(), name);
        makeDir(dir);
        return dir;
    }

    /**
     * A sub folder created in every day's folder from now on, today's included.
     */
    public void defineSubDir(String name) throws IOException {
        subDirs.add(name);
        getTodaysSubDir(name);
    }

    /**
     * The newest date folders, at most dates of them, newest first.
     */
    public File[] getDateDirs(int dates) throws IOException {
        // Only live date folders are listed; zip archives are left out.
        File[] dirs = listDated(false);
        Arrays.sort(dirs, (a, b) -> b.getName().compareTo(a.getName()));
        // A count above the number of folders returns them all; a negative count makes copyOf
        // throw.
        return Arrays.copyOf(dirs, Math.min(dates, dirs.length));
    }

    private void gc() throws IOException {
        worker.gcStart();
        String today = format(new Date());
        if (logRetentionPeriod > 0) {
            // With a period of 30, the limit is the day 30 days back. A folder of that day or
            // earlier is removed and one from 29 days back stays, so 30 folders remain.
            String limit = daysAgo(logRetentionPeriod);
            for (File dir : listDated(false)) {
                String name = dir.getName();
                if (name.compareTo(limit) <= 0 && !name.equals(today)) {
                    if (archiveRetentionPeriod > 0) {
                        // If zipping throws, the deletion is skipped and the folder stays for a
                        // later run.
                        archive(dir);
                    }
                    delete(dir);
                    worker.info("DATE_LOG_DIR_REMOVED|DIR=" + dir.getAbsolutePath());
                }
            }
        }
        if (archiveRetentionPeriod > 0) {
            // Archives count from their folder's expiry: with periods 30 and 10, a zip goes once
            // its name is 40 or more days back.
            String limit = daysAgo(logRetentionPeriod + archiveRetentionPeriod);
            for (File zip : listDated(true)) {
                // listDated(true) returns only eight digits plus ".zip", so the first eight
                // characters are the day.
                if (zip.getName().substring(0, DATE_PATTERN.length()).compareTo(limit) <= 0 && !zip.delete()) {
                    worker.warn("ARCHIVE_DELETE_FAILED|FILE=" + zip.getAbsolutePath(), null);
                }
            }
        }
    }

    private File[] listDated(boolean archives) {
        File[] files = worker.getLogDir().listFiles(f -> archives
                ? f.isFile() && f.getName().matches("\\d{8}\\.zip")
                : f.isDirectory() && f.getName().matches("\\d{8}"));
        // listFiles gives null when the logs folder is missing or unreadable; an empty array keeps
        // the callers' loops plain.
        return files == null ? new File[0] : files;
    }

    private void archive(File dir) throws IOException {
        // The zip is written next to the folder, where listDated(true) finds it; an existing zip
        // of that name is overwritten.
        File zip = new File(dir.getParentFile(), dir.getName() + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            addToZip(out, dir, dir.getName());
        }
    }

    private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
        File[] children = file.listFiles();
        // listFiles gives null for a plain file, which is how files are told from folders; an
        // empty folder adds no entry.
        if (children == null) {
            out.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                in.transferTo(out);
            }
            out.closeEntry();
            return;
        }
        for (File child : children) {
            addToZip(out, child, name + "/" + child.getName());
        }
    }

    private void delete(File file) throws IOException {
        // Children go first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        Files.deleteIfExists(file.toPath());
    }

    private static void makeDir(File dir) throws IOException {
        // An existing folder is accepted; mkdirs also creates missing parents, such as the logs
        // folder itself.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir.getAbsolutePath());
        }
    }

    private static String daysAgo(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -days);
        return format(cal.getTime());
    }

    private static String format(Date date) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(DATE_PATTERN).format(date);
    }
}
