/*
 * Serves a directory-only tree kept wholly in memory as nested hash maps, where each key is an
 * entry name and each value is the map of that entry's children. getDirFor resolves a DSFile's
 * normalized path by walking those maps from rootDir, and every read or change starts there: mkdir
 * adds an empty map, rm drops a key with its subtree, and mv re-hangs a subtree under a new name.
 * Entries are reported as DSFile objects built afresh by createDSFile with fixed attributes, while
 * attribute changes, locks, copying and file creation are refused, and stream requests never
 * return a stream.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileExistsException;
import com.zenlatix.ds.common.io.FileIsDirectoryException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.Lock;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSpiderRootFileSystem implements DataSpiderFileSystem {
    private final FilePath mountPoint;
    /**
     * Root of the tree; keys are names and values are child maps. Only maps are ever stored here,
     * by mkdir and by mv re-inserting a removed value, which is what lets getDirFor cast every
     * value it reads.
     */
    private final Map rootDir = new HashMap();

    public DataSpiderRootFileSystem(FilePath mountPoint) {
        Assert.notNull(mountPoint, "mountPoint");
        this.mountPoint = mountPoint;
    }

    /**
     * Descends one map per path segment, starting from rootDir; for segments [a, b] it returns
     * rootDir.get(a).get(b). A null list means the root itself. Any missing segment throws
     * FileNotFoundException carrying the whole absolute path, so a returned map is never null.
     */
    private Map getDirFor(DSFile file) throws IOException {
        Map dir = this.rootDir;
        List list = file.getNormalizedLocalPathList();
        if (list == null) {
            return dir;
        }
        Iterator i = list.iterator();
        while (i.hasNext()) {
            dir = (Map) dir.get(i.next());
            if (dir == null) {
                throw new FileNotFoundException(file.getAbsolutePath());
            }
        }
        return dir;
    }

    /**
     * Builds a fresh DSFile on each call because the tree stores no attributes, so every entry
     * reports the same type, zero size, mode 0755 and root owner and group, whatever mkdir was
     * given.
     */
    private DSFile createDSFile(DSFile parent, String name) throws IOException {
        DSFile dsFile = new DSFile(-1L, this.mountPoint, parent.getNormalizedLocalPathString(), name);
        dsFile.setType(1);
        dsFile.setSize(0L);
        dsFile.setMode(0755);
        dsFile.setOwner("root");
        dsFile.setGroup("root");
        return dsFile;
    }

    public boolean supportsLock() throws IOException, SQLException {
        return false;
    }

    public DSFile getFileFor(DSFile parent, String name) throws IOException, SQLException {
        Map map = getDirFor(parent);
        if (map.containsKey(name)) {
            return createDSFile(parent, name);
        }
        throw new FileNotFoundException(parent.getAbsolutePathFor(name));
    }

    public boolean exists(DSFile parent, String name) throws IOException, SQLException {
        Map map = getDirFor(parent);
        return map.containsKey(name);
    }

    public List listNames(DSFile dir) throws IOException, SQLException {
        Map map = getDirFor(dir);
        // The key set is copied, so changes to the returned list don't reach the tree; order
        // follows the HashMap and is unspecified.
        return new ArrayList(map.keySet());
    }

    public List listFiles(DSFile dir) throws IOException, SQLException {
        Map map = getDirFor(dir);
        List list = new ArrayList();
        Iterator i = map.keySet().iterator();
        while (i.hasNext()) {
            list.add(createDSFile(dir, (String) i.next()));
        }
        return list;
    }

    public void createNewFile(DSFile parentDirectory, String name, int mode, String owner, String group)
                throws IOException, SQLException {
        throw new UnsupportedOperationException();
    }

    /**
     * Only the name is recorded, as a new empty child map; the mode, owner and group arguments are
     * not kept. A duplicate name throws FileExistsException and leaves the existing subtree in
     * place.
     */
    public void mkdir(DSFile parentDirectory, String name, int mode, String owner, String group)
                throws IOException, SQLException {
        Map parentDir = getDirFor(parentDirectory);
        if (parentDir.containsKey(name)) {
            throw new FileExistsException(parentDirectory.getAbsolutePathFor(name));
        }
        parentDir.put(name, new HashMap());
    }

    public void rm(DSFile sourceParent, DSFile sourceFile, boolean indirect, String deletor)
                throws IOException, SQLException {
        Map dir = getDirFor(sourceParent);
        // Removing the key drops the nested map with it, so a directory goes away with everything
        // under it; a null result means the name was absent.
        Object removed = dir.remove(sourceFile.getName());
        if (removed == null) {
            throw new FileNotFoundException(sourceFile.getAbsolutePath());
        }
    }

    public void setLastModified(DSFile targetFile, long modified, String modifier) throws IOException, SQLException {
        throw new UnsupportedOperationException();
    }

    public void chmod(DSFile targetFile, int mode) throws IOException, SQLException {
        throw new UnsupportedOperationException();
    }

    public void chown(DSFile targetFile, String owner) throws IOException, SQLException {
        throw new UnsupportedOperationException();
    }

    public void chgrp(DSFile targetFile, String group) throws IOException, SQLException {
        throw new UnsupportedOperationException();
    }

    public Lock flock(DSFile targetFile, String lockOwner) throws IOException, SQLException {
        throw new UnsupportedOperationException();
    }

    public void unlock(DSFile targetFile) throws IOException, SQLException {
        throw new UnsupportedOperationException();
    }

    public void cp(DataSpiderFileSystem sourceFileSystem, DSFile sourceParent, DSFile sourceFile, DSFile destParent, String destFileName, boolean preserve, String modifier, String group, int fileMode, int dirMode) throws IOException, SQLException {
        throw new UnsupportedOperationException();
    }

    public boolean mv(DataSpiderFileSystem sourceFileSystem, DSFile sourceParent, DSFile sourceFile, DSFile destParent, String destFileName, boolean preserve, String deletor) throws IOException, SQLException {
        // The destination is checked before anything is removed, so a name clash leaves the source
        // untouched. The sourceFileSystem argument is not consulted: both ends are resolved in
        // this tree, and a rename within one directory works because sourceDir and destDir are
        // then the same map.
        Map destDir = getDirFor(destParent);
        if (destDir.containsKey(destFileName)) {
            throw new FileExistsException(destParent.getAbsolutePathFor(destFileName));
        }
        Map sourceDir = getDirFor(sourceParent);
        Object removed = sourceDir.remove(sourceFile.getName());
        if (removed == null) {
            throw new FileNotFoundException(sourceFile.getAbsolutePath());
        }
        // keep the moved directory's subtree
        destDir.put(destFileName, removed);
        return true;
    }

    /**
     * getDirFor either returns a map or throws, so any path that resolves is a directory and gets
     * FileIsDirectoryException; a path that does not resolve surfaces as the FileNotFoundException
     * thrown inside getDirFor.
     */
    public InputStream getInputStream(DSFile targetFile) throws IOException, SQLException {
        if (getDirFor(targetFile) != null) {
            throw new FileIsDirectoryException(targetFile.getAbsolutePath());
        }
        throw new FileNotFoundException(targetFile.getAbsolutePath());
    }

    /**
     * Same rule as getInputStream, so nothing in this tree can be opened for writing.
     */
    public OutputStream getOutputStream(DSFile targetFile, boolean append, String modifier) throws IOException, SQLException {
        if (getDirFor(targetFile) != null) {
            throw new FileIsDirectoryException(targetFile.getAbsolutePath());
        }
        throw new FileNotFoundException(targetFile.getAbsolutePath());
    }
}
