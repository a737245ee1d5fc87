package com.zenlatix.ds.common.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.Map;

/**
 * Operations on the DataSpider file system by path, as the current session's user: a relative
 * path is taken from the current directory, and permissions are those of the user.
 */
public interface FileOperation {

    FilePath pwd() throws GeneralSecurityException, IOException;

    /**
     * Changes to the user's home directory.
     */
    void cd() throws GeneralSecurityException, IOException;

    void cd(String path) throws GeneralSecurityException, IOException;

    String toAbsolutePath(String path) throws GeneralSecurityException, IOException;

    boolean exists(String path) throws GeneralSecurityException, IOException;

    boolean isDirectory(String path) throws GeneralSecurityException, IOException;

    boolean canRead(String path) throws GeneralSecurityException, IOException;

    boolean canWrite(String path) throws GeneralSecurityException, IOException;

    long getLastModified(String path) throws GeneralSecurityException, IOException;

    void setLastModified(String path, long modified) throws GeneralSecurityException, IOException;

    DSFile getFileFor(String path) throws GeneralSecurityException, IOException;

    /**
     * The files whose paths match the pattern (* and ? in the last name), in name order.
     */
    DSFile[] getFileForRegex(String pattern) throws GeneralSecurityException, IOException;

    DSFile[] listFiles(String path) throws GeneralSecurityException, IOException;

    String[] listNames(String path) throws GeneralSecurityException, IOException;

    /**
     * The absolute paths of the files that match the pattern, each with its names below the
     * matched directory (empty for a file).
     */
    Map<String, String[]> listNamesRegex(String pattern) throws GeneralSecurityException, IOException;

    void createNewFile(String path) throws GeneralSecurityException, IOException;

    void touch(String path) throws GeneralSecurityException, IOException;

    /**
     * Makes the directory, and its missing parents when parents is true.
     */
    void mkdir(String path, boolean parents) throws GeneralSecurityException, IOException;

    void rm(String path) throws GeneralSecurityException, IOException;

    void rm(String path, RemoveOption option) throws GeneralSecurityException, IOException;

    /**
     * Returns the source paths handled, each with its destination path (null for rm).
     */
    Map<String, String> rmRegex(String pattern, RemoveOption option) throws GeneralSecurityException, IOException;

    void cp(String source, String dest) throws GeneralSecurityException, IOException;

    void cp(String source, String dest, CopyOption option) throws GeneralSecurityException, IOException;

    /**
     * Returns the source paths handled, each with its destination path (null for rm).
     */
    Map<String, String> cpRegex(String pattern, String dest, CopyOption option) throws GeneralSecurityException, IOException;

    void mv(String source, String dest) throws GeneralSecurityException, IOException;

    void mv(String source, String dest, MoveOption option) throws GeneralSecurityException, IOException;

    /**
     * Returns the source paths handled, each with its destination path (null for rm).
     */
    Map<String, String> mvRegex(String pattern, String dest, MoveOption option) throws GeneralSecurityException, IOException;

    void chmod(String path, int mode) throws GeneralSecurityException, IOException;

    void chown(String path, String owner) throws GeneralSecurityException, IOException;

    void chgrp(String path, String group) throws GeneralSecurityException, IOException;

    InputStream getInputStream(String path) throws GeneralSecurityException, IOException;

    OutputStream getOutputStream(String path) throws GeneralSecurityException, IOException;

    /**
     * A locked file is written only with its lock (from flock); without one, lock is null.
     */
    OutputStream getOutputStream(String path, boolean append, Lock lock)
            throws GeneralSecurityException, IOException;

    /**
     * Fails as getInputStream would, without opening the file.
     */
    void checkGetInputStream(String path) throws GeneralSecurityException, IOException;

    /**
     * Fails as getOutputStream would, without opening the file.
     */
    void checkGetOutputStream(String path, Lock lock) throws GeneralSecurityException, IOException;

    /**
     * Locks the file for the current user, where its file system supports locks.
     */
    Lock flock(String path) throws GeneralSecurityException, IOException;

    /**
     * Releases the file's lock and returns it (null when it was not locked).
     */
    Lock unlock(String path) throws GeneralSecurityException, IOException;

    void close() throws GeneralSecurityException, IOException;
}
