/*
 * Declares what one mounted file system offers the file manager. Files are addressed by a parent
 * directory plus a name or by the DSFile itself. Calls cover lookups and listings, creation with
 * mode, owner and group, removal, attribute changes, locking, copy and move, and byte streams.
 * Every method declares both IOException and SQLException, so callers must handle both whatever
 * the implementation.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsNotLocalFileException;
import com.zenlatix.ds.common.io.Lock;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.List;

/**
 * A file system that the file manager mounts; it works on DSFiles of its own mount point.
 */
interface DataSpiderFileSystem {

    boolean supportsLock() throws IOException, SQLException;

    DSFile getFileFor(DSFile parent, String name) throws IOException, SQLException;

    boolean exists(DSFile parent, String name) throws IOException, SQLException;

    /**
     * The List is raw, so the element type is set by each implementation and not checked here.
     */
    List listNames(DSFile dir) throws IOException, SQLException;

    /**
     * Like listNames, this returns a raw List of whatever DSFile-related objects the
     * implementation puts in it.
     */
    List listFiles(DSFile dir) throws IOException, SQLException;

    void createNewFile(DSFile parentDirectory, String name, int mode, String owner, String group) throws IOException, SQLException;

    void mkdir(DSFile parentDirectory, String name, int mode, String owner, String group) throws IOException, SQLException;

    void rm(DSFile sourceParent, DSFile sourceFile, boolean indirect, String deletor) throws IOException, SQLException;

    void setLastModified(DSFile targetFile, long modified, String modifier) throws IOException, SQLException;

    void chmod(DSFile targetFile, int mode) throws IOException, SQLException;

    void chown(DSFile targetFile, String owner) throws IOException, SQLException;

    void chgrp(DSFile targetFile, String group) throws IOException, SQLException;

    /**
     * The returned Lock is the handle for the lock taken for lockOwner.
     */
    Lock flock(DSFile targetFile, String lockOwner) throws IOException, SQLException;

    /**
     * Unlock takes only the file, not the Lock or the owner that flock used.
     */
    void unlock(DSFile targetFile) throws IOException, SQLException;

    /**
     * The source file system arrives as a parameter, so source and destination can belong to
     * different file systems; fileMode and dirMode go with the copy.
     */
    void cp(DataSpiderFileSystem sourceFileSystem, DSFile sourceParent, DSFile sourceFile, DSFile destParent, String destFileName, boolean preserve, String modifier, String group, int fileMode, int dirMode) throws IOException, SQLException;

    /**
     * Unlike cp, this returns a boolean, and it takes a deletor instead of modes and a group.
     */
    boolean mv(DataSpiderFileSystem sourceFileSystem, DSFile sourceParent, DSFile sourceFile, DSFile destParent, String destFileName, boolean preserve, String deletor) throws IOException, SQLException;

    InputStream getInputStream(DSFile targetFile) throws IOException, SQLException;

    OutputStream getOutputStream(DSFile targetFile, boolean append, String modifier) throws IOException, SQLException;
}
