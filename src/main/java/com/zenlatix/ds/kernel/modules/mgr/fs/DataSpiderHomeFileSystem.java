/*
 * Provides the HOME directory's file system: at construction it picks a database-backed store
 * named "HOME" when the database is available, and otherwise a local directory "home" under the
 * DataSpider home directory. Each DataSpiderFileSystem operation is then forwarded unchanged to
 * that single delegate, and getWrapped exposes the delegate. The choice is fixed for the object's
 * life, so a database that becomes available later is not picked up.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.common.fw.LocalSystem;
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
 * A <code>DataSpiderFileSystem</code>
 * implementation for HOME directory.
 * 
 */
public class DataSpiderHomeFileSystem implements DataSpiderFileSystem,
        DataSpiderFileSystemWrapper {

    /**
     * Chosen once in the constructor and never replaced; every operation below uses it.
     */
    private final DataSpiderFileSystem fs;

    /**
     * The database check runs first, so mountPointFile and disableToLowerCase matter only for the
     * local fallback.
     */
    public DataSpiderHomeFileSystem(final FilePath mountPoint,
            final DSFile mountPointFile,
            final boolean disableToLowerCase,
            final DataSpiderDatabaseManager dbMgr) throws IOException, SQLException {
        if (dbMgr.isAvailable()) {
            // The database store is always opened under the fixed name "HOME" as a system mount,
            // whatever the mount point path.
            fs = new DataSpiderDatabaseFileSystem(mountPoint, "HOME", true, dbMgr);
        } else {
            // The local fallback is always a system mount with the start-up flag set; its
            // directory is "home" joined to the DataSpider home directory with '/'.
            fs = new DataSpiderLocalFileSystem(mountPoint,
                    LocalSystem.getDataSpiderHomeDir() + '/' + "home",
                    mountPointFile, true, true, disableToLowerCase);
        }
    }
    
    /**
     * The answer depends on which delegate the constructor picked, so lock support can differ
     * between the database and local cases.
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
     * Locking, like every other call, is handled entirely by the delegate; this class adds no
     * state of its own.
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
     * The source file system is passed as given, so the delegate sees this wrapper or another file
     * system, not the inner store.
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
     * Lets callers reach the actual database or local implementation behind this wrapper.
     */
    @Override
    public DataSpiderFileSystem getWrapped() {
        return fs;
    }
    
}
