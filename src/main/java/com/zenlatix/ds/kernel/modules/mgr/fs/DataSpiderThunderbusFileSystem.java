/*
 * Implements a DataSpider file system by passing each operation to a ThunderbusFileSystemWorker.
 * The worker is fetched once, in the constructor, from the ThunderbusManager module. For cp and
 * mv, the source file system is wrapped in a small FileSystemHandler adapter so the worker can
 * list and read the source without depending on DataSpiderFileSystem. The only state is the final
 * worker reference, so calls need no set order after construction.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.Lock;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleNotFoundException;
import com.zenlatix.ds.thunderbus.FileSystemHandler;
import com.zenlatix.ds.thunderbus.ThunderbusFileSystemWorker;
import com.zenlatix.ds.thunderbus.ThunderbusManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.List;

public class DataSpiderThunderbusFileSystem implements DataSpiderFileSystem {
    /**
     * Set once in the constructor and never replaced, so every call made through this instance
     * goes to the same worker.
     */
    private final ThunderbusFileSystemWorker worker;

    /**
     * The four Assert checks reject null arguments before any module lookup happens. systemMount,
     * startUp and disableToLowerCase are not checked here; they go straight to the worker factory.
     */
    public DataSpiderThunderbusFileSystem(ModuleContext moduleContext, FilePath mountPoint, String device, DSFile mountPointFile, boolean systemMount, boolean startUp, boolean disableToLowerCase) throws IOException {
        Assert.notNull(moduleContext, "moduleContext");
        Assert.notNull(mountPoint, "mountPoint");
        Assert.notNull(device, "device");
        Assert.notNull(mountPointFile, "mountPointFile");
        ThunderbusManager thunderbusManager = null;
        try {
            thunderbusManager = moduleContext.getModuleProxy(ThunderbusManager.class);
        } catch (ModuleNotFoundException e) {
            throw new IOException(e.getMessage(), e);
        }
        // This line runs only after a successful lookup, because the catch block always throws.
        // The fixed first argument and all mount settings are handed to the manager unchanged.
        this.worker = thunderbusManager.getWorker(-1L, mountPoint, device, mountPointFile, systemMount, startUp, disableToLowerCase);
    }

    /**
     * The answer comes entirely from the worker; this class adds no lock handling of its own.
     */
    public boolean supportsLock() throws IOException, SQLException {
        return this.worker.supportsLock();
    }

    public DSFile getFileFor(DSFile parent, String name) throws IOException, SQLException {
        return this.worker.getFileFor(parent, name);
    }

    public boolean exists(DSFile parent, String name) throws IOException, SQLException {
        return this.worker.exists(parent, name);
    }

    public List listNames(DSFile dir) throws IOException, SQLException {
        return this.worker.listNames(dir);
    }

    public List listFiles(DSFile dir) throws IOException, SQLException {
        return this.worker.listFiles(dir);
    }

    public void createNewFile(DSFile parentDirectory, String name, int mode, String owner, String group) throws IOException, SQLException {
        this.worker.createNewFile(parentDirectory, name, mode, owner, group);
    }

    public void mkdir(DSFile parentDirectory, String name, int mode, String owner, String group) throws IOException, SQLException {
        this.worker.mkdir(parentDirectory, name, mode, owner, group);
    }

    public void rm(DSFile sourceParent, DSFile sourceFile, boolean indirect, String deletor) throws IOException, SQLException {
        this.worker.rm(sourceParent, sourceFile, indirect, deletor);
    }

    public void setLastModified(DSFile targetFile, long modified, String modifier) throws IOException, SQLException {
        this.worker.setLastModified(targetFile, modified, modifier);
    }

    public void chmod(DSFile targetFile, int mode) throws IOException, SQLException {
        this.worker.chmod(targetFile, mode);
    }

    public void chown(DSFile targetFile, String owner) throws IOException, SQLException {
        this.worker.chown(targetFile, owner);
    }

    public void chgrp(DSFile targetFile, String group) throws IOException, SQLException {
        this.worker.chgrp(targetFile, group);
    }

    public Lock flock(DSFile targetFile, String lockOwner) throws IOException, SQLException {
        return this.worker.flock(targetFile, lockOwner);
    }

    public void unlock(DSFile targetFile) throws IOException, SQLException {
        this.worker.unlock(targetFile);
    }

    /**
     * A new adapter is built on every call, around whichever file system holds the source. This
     * may be this instance or another implementation. The preserve flag, owner values and modes
     * are passed through untouched.
     */
    public void cp(DataSpiderFileSystem sourceFileSystem, DSFile sourceParent, DSFile sourceFile, DSFile destParent, String destFileName, boolean preserve, String modifier, String group, int fileMode, int dirMode) throws IOException, SQLException {
        this.worker.cp(new FileSystemHandlerImpl(sourceFileSystem), sourceParent, sourceFile, destParent, destFileName, preserve, modifier, group, fileMode, dirMode);
    }

    /**
     * The boolean returned by the worker is passed back as is, so the meaning of false is decided
     * by the worker.
     */
    public boolean mv(DataSpiderFileSystem sourceFileSystem, DSFile sourceParent, DSFile sourceFile, DSFile destParent, String destFileName, boolean preserve, String deletor) throws IOException, SQLException {
        return this.worker.mv(new FileSystemHandlerImpl(sourceFileSystem), sourceParent, sourceFile, destParent, destFileName, preserve, deletor);
    }

    public InputStream getInputStream(DSFile targetFile) throws IOException, SQLException {
        return this.worker.getInputStream(targetFile);
    }

    /**
     * Both append and modifier go straight to the worker. Any write behaviour, such as truncating
     * or updating metadata, depends on the stream the worker returns.
     */
    public OutputStream getOutputStream(DSFile targetFile, boolean append, String modifier) throws IOException, SQLException {
        return this.worker.getOutputStream(targetFile, append, modifier);
    }

    /**
     * Exposes only listing and reading, which are the two operations FileSystemHandler declares
     * here. Exceptions from the wrapped file system reach the worker unchanged.
     */
    private static class FileSystemHandlerImpl implements FileSystemHandler {
        private final DataSpiderFileSystem fileSystem;

        /**
         * Private, so only the enclosing class can create it, and it does so only in cp and mv.
         */
        private FileSystemHandlerImpl(DataSpiderFileSystem fileSystem) {
            this.fileSystem = fileSystem;
        }

        public List listFiles(DSFile dir) throws IOException, SQLException {
            return this.fileSystem.listFiles(dir);
        }

        public InputStream getInputStream(DSFile targetFile) throws IOException, SQLException {
            return this.fileSystem.getInputStream(targetFile);
        }
    }

}
