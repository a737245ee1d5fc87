/*
 * Provides a file system for a hybrid mount: at construction it uses a database-backed store named
 * after the mount point file in upper case when the database is available, and otherwise the given
 * local directory. All DataSpiderFileSystem operations are then forwarded unchanged to that one
 * delegate, and getWrapped exposes it. The choice is made once, so later changes in database
 * availability do not switch stores.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.Lock;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderDatabaseManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.List;

/**
 * A <code>DataSpiderFileSystem</code> implementation that uses the database
 * when it is available and a local directory otherwise.
 *
 */
public class DataSpiderHybridFileSystem implements DataSpiderFileSystem,
        DataSpiderFileSystemWrapper {

    /**
     * Set once in the constructor to the database or local implementation; every method below
     * forwards to it.
     */
    private final DataSpiderFileSystem fs;

    /**
     * localDevice is used only when the database is unavailable; mountPointFile supplies the
     * database store's name otherwise.
     */
    public DataSpiderHybridFileSystem(final FilePath mountPoint,
            final String localDevice,
            final DSFile mountPointFile,
            final boolean disableToLowerCase,
            final DataSpiderDatabaseManager dbMgr) throws IOException, SQLException {
        // The store name comes from the mount point file's name in upper case: a mount point named
        // "work" uses "WORK". Two mount points differing only in case therefore share one store.
        if (dbMgr.isAvailable()) {
            fs = new DataSpiderDatabaseFileSystem(mountPoint,
                    mountPointFile.getName().toUpperCase(), true, dbMgr);
        } else {
            // The local fallback is always a system mount with the start-up flag set, backed by
            // localDevice as given.
            fs = new DataSpiderLocalFileSystem(mountPoint, localDevice,
                    mountPointFile, true, true, disableToLowerCase);
        }
    }

    /**
     * Lock support depends on which delegate the constructor chose.
     */
    @Override
    public boolean supportsLock() throws IOException, SQLException {
        return fs.supportsLock();
    }

    @Override
    public DSFile getFileFor(DSFile parent, String name) throws IOException,
            SQLException {
        return fs.getFileFor(parent, name);
    }

    @Override
    public boolean exists(DSFile parent, String name) throws IOException,
            SQLException {
        return fs.exists(parent, name);
    }

    @Override
    public List listNames(DSFile dir) throws IOException, SQLException {
        return fs.listNames(dir);
    }

    @Override
    public List listFiles(DSFile dir) throws IOException, SQLException {
        return fs.listFiles(dir);
    }

    @Override
    public void createNewFile(DSFile parentDirectory, String name, int mode,
            String owner, String group) throws IOException, SQLException {
        fs.createNewFile(parentDirectory, name, mode, owner, group);
    }

    @Override
    public void mkdir(DSFile parentDirectory, String name, int mode,
            String owner, String group) throws IOException, SQLException {
        fs.mkdir(parentDirectory, name, mode, owner, group);
    }

    @Override
    public void rm(DSFile sourceParent, DSFile sourceFile, boolean indirect,
            String deletor) throws IOException, SQLException {
        fs.rm(sourceParent, sourceFile, indirect, deletor);
    }

    @Override
    public void setLastModified(DSFile targetFile, long modified,
            String modifier) throws IOException, SQLException {
        fs.setLastModified(targetFile, modified, modifier);
    }

    @Override
    public void chmod(DSFile targetFile, int mode) throws IOException,
            SQLException {
        fs.chmod(targetFile, mode);
    }

    @Override
    public void chown(DSFile targetFile, String owner) throws IOException,
            SQLException {
        fs.chown(targetFile, owner);
    }

    @Override
    public void chgrp(DSFile targetFile, String group) throws IOException,
            SQLException {
        fs.chgrp(targetFile, group);
    }

    /**
     * Lock ownership and release are managed entirely by the delegate.
     */
    @Override
    public Lock flock(DSFile targetFile, String lockOwner) throws IOException,
            SQLException {
        return fs.flock(targetFile, lockOwner);
    }

    @Override
    public void unlock(DSFile targetFile) throws IOException, SQLException {
        fs.unlock(targetFile);
    }

    /**
     * The source file system is passed through unchanged, so the delegate decides how to copy
     * between different file systems.
     */
    @Override
    public void cp(DataSpiderFileSystem sourceFileSystem, DSFile sourceParent,
            DSFile sourceFile, DSFile destParent, String destFileName,
            boolean preserve, String modifier, String group, int fileMode,
            int dirMode) throws IOException, SQLException {
        fs.cp(sourceFileSystem, sourceParent, sourceFile, destParent,
                destFileName, preserve, modifier, group, fileMode, dirMode);
    }

    /**
     * The delegate's boolean result is returned as is.
     */
    @Override
    public boolean mv(DataSpiderFileSystem sourceFileSystem,
            DSFile sourceParent, DSFile sourceFile, DSFile destParent,
            String destFileName, boolean preserve, String deletor)
            throws IOException, SQLException {
        return fs.mv(sourceFileSystem, sourceParent, sourceFile, destParent,
                destFileName, preserve, deletor);
    }

    /**
     * Streams come straight from the delegate, so closing them is the caller's job.
     */
    @Override
    public InputStream getInputStream(DSFile targetFile) throws IOException,
            SQLException {
        return fs.getInputStream(targetFile);
    }

    @Override
    public OutputStream getOutputStream(DSFile targetFile, boolean append,
            String modifier) throws IOException, SQLException {
        return fs.getOutputStream(targetFile, append, modifier);
    }

    /**
     * Gives callers the actual database or local implementation behind this wrapper.
     */
    @Override
    public DataSpiderFileSystem getWrapped() {
        return fs;
    }

}
