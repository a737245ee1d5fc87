/*
 * Declares file system operations: lookup, listing, creation, removal, metadata changes, locking,
 * copy, move and content streams. Every method declares both IOException and SQLException. Copy
 * and move receive the source's FileSystemHandler as an argument, separate from this worker.
 */
package com.zenlatix.ds.thunderbus;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.Lock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.List;

public interface ThunderbusFileSystemWorker {

    boolean supportsLock() throws IOException, SQLException;

    DSFile getFileFor(DSFile parent, String name) throws IOException, SQLException;

    boolean exists(DSFile parent, String name) throws IOException, SQLException;

    /**
     * Returns a raw List, so its element type is unchecked.
     */
    List listNames(DSFile parent) throws IOException, SQLException;

    List listFiles(DSFile parent) throws IOException, SQLException;

    void createNewFile(DSFile parent, String name, int perm, String user, String groups) throws IOException, SQLException;

    void mkdir(DSFile parent, String name, int perm, String user, String groups) throws IOException, SQLException;

    void rm(DSFile dir, DSFile target, boolean recursive, String user) throws IOException, SQLException;

    void setLastModified(DSFile target, long time, String user) throws IOException, SQLException;

    void chmod(DSFile target, int mode) throws IOException, SQLException;

    void chown(DSFile target, String owner) throws IOException, SQLException;

    void chgrp(DSFile target, String group) throws IOException, SQLException;

    /**
     * Returns a Lock, yet unlock takes only the file, not that Lock or the user.
     */
    Lock flock(DSFile file, String user) throws IOException, SQLException;

    void unlock(DSFile file) throws IOException, SQLException;

    /**
     * The source is given as handler, file, parent and path, while the target is a single DSFile.
     */
    void cp(FileSystemHandler sourceHandler, DSFile source, DSFile sourceParent, DSFile target, String sourcePath, boolean runAsSU, String user,
            String sourceMimeType, int chunk, int version) throws IOException, SQLException;

    /**
     * Unlike cp, returns a boolean and takes no mime type, chunk or version.
     */
    boolean mv(FileSystemHandler sourceHandler, DSFile source, DSFile sourceParent, DSFile target, String sourcePath, boolean runAsSU, String user)
            throws IOException, SQLException;

    InputStream getInputStream(DSFile target) throws IOException, SQLException;

    /**
     * Unlike getInputStream, takes an append flag and a user.
     */
    OutputStream getOutputStream(DSFile target, boolean append, String user) throws IOException, SQLException;
}
