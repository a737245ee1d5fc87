/*
 * Base for the object that owns one mount point: it records the mount point's path, mode, owner
 * and group in a DSFile of its own, keeps a lazily created MountedDirectory for mounts nested
 * below it, and passes file operations on to the DataSpiderFileSystem a subclass supplies through
 * getFileSystem. Calls aimed at the mount point itself are handled here: chmod, chown and chgrp
 * change the stored DSFile and then call mountPointFileUpdated, while setLastModified, flock and
 * unlock throw MountPointIncludedException. Methods such as mkdir and cp turn a DSUser into the
 * name, group and modes the file system takes.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.Umask;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.Lock;
import com.zenlatix.ds.common.io.MountParam;
import com.zenlatix.ds.common.io.MountPointIncludedException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

abstract class FileSystemManager implements Mountable {
    private final FilePath mountPoint;
    private String mountID;
    private String device;
    /**
     * Holds the mount point's attributes. The umask has no field of its own; it is stored as a
     * directory mode through Umask.toDirMode, and getUmask converts it back.
     */
    private final DSFile mountPointFile;
    /**
     * Null while no mounts are nested below; putEntryFor creates it and removeEntryFor resets it
     * to null once it empties, so getEntryFor and keySet answer null in that state.
     */
    private MountedDirectory mountedDirectory;

    FileSystemManager(FilePath mountPoint) throws IOException {
        Assert.notNull(mountPoint, "mountPoint");
        this.mountPoint = mountPoint;
        // The file must exist before the setters below run, since setUmask, setOwner and setGroup
        // all write into it. Its id is 1L for the root directory and -1L otherwise.
        this.mountPointFile = new DSFile(mountPoint.isRootDirectory() ? 1L : -1L, mountPoint);
        // 18 is octal 022.
        setUmask(18);
        setOwner("root");
        setGroup("root");
    }

    FilePath getMountPoint() {
        return this.mountPoint;
    }

    DSFile getMountPointFile() {
        return this.mountPointFile;
    }

    /**
     * The key is the mount point's absolute path string, so two managers for the same path yield
     * equal keys.
     */
    String getKey() {
        return this.mountPoint.getAbsolutePath();
    }

    String getMountID() {
        return this.mountID;
    }

    void setMountID(String newMountID) {
        this.mountID = newMountID;
    }

    String getDevice() {
        return this.device;
    }

    void setDevice(String device) {
        this.device = device;
    }

    int getUmask() {
        return Umask.toUmask(this.mountPointFile.getMode());
    }

    void setUmask(int newUmask) {
        this.mountPointFile.setMode(Umask.toDirMode(newUmask));
    }

    String getOwner() {
        return this.mountPointFile.getOwner();
    }

    void setOwner(String newOwner) {
        this.mountPointFile.setOwner(newOwner);
    }

    String getGroup() {
        return this.mountPointFile.getGroup();
    }

    void setGroup(String newGroup) {
        this.mountPointFile.setGroup(newGroup);
    }

    public boolean isManager() {
        return true;
    }

    public Mountable getEntryFor(String name) {
        if (this.mountedDirectory == null) {
            return null;
        }
        return this.mountedDirectory.getEntryFor(name);
    }

    public void putEntryFor(String[] path, Mountable mountable) {
        if (this.mountedDirectory == null) {
            this.mountedDirectory = new MountedDirectory();
        }
        this.mountedDirectory.putEntryFor(path, mountable);
    }

    /**
     * Returns null, not an empty set, when nothing is mounted below; containsMountPoints treats
     * null and empty alike.
     */
    public Set keySet() {
        if (this.mountedDirectory == null) {
            return null;
        }
        return this.mountedDirectory.keySet();
    }

    public boolean isEmpty() {
        if (this.mountedDirectory == null) {
            return false;
        }
        return this.mountedDirectory.isEmpty();
    }

    public Mountable removeEntryFor(String[] path) {
        if (this.mountedDirectory == null) {
            return null;
        }
        Mountable ret = this.mountedDirectory.removeEntryFor(path);
        // Dropping the emptied directory returns this manager to its starting state, where lookups
        // answer null.
        if (this.mountedDirectory.isEmpty()) {
            this.mountedDirectory = null;
        }
        return ret;
    }

    /**
     * Follows path one entry at a time from this manager; for {a, b} it checks getEntryFor(a) and
     * then getEntryFor(b) on that result. It returns true only if the final entry exists and has
     * nested entries of its own, and an empty path tests this manager's own entries. A missing
     * entry at any step yields false.
     */
    boolean containsMountPoints(String[] path) {
        Mountable m = this;
        for (int i = 0; i < path.length; i++) {
            if (m == null) {
                return false;
            }
            m = m.getEntryFor(path[i]);
        }
        if (m == null) {
            return false;
        }
        Set set = m.keySet();
        if (set == null || set.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Every delegating method below calls this afresh on each operation, so any caching is up to
     * the subclass.
     */
    protected abstract DataSpiderFileSystem getFileSystem() throws IOException;

    /**
     * Called after chmod, chown or chgrp have changed mountPointFile, giving the subclass the
     * point at which to react to the new attributes.
     */
    protected abstract void mountPointFileUpdated() throws IOException, SQLException;

    DSFile getFile() throws IOException, SQLException {
        return this.mountPointFile;
    }

    DSFile getFileFor(DSFile dir, String name) throws IOException, SQLException {
        return getFileSystem().getFileFor(dir, name);
    }

    boolean exists(DSFile dir, String name) throws IOException, SQLException {
        return getFileSystem().exists(dir, name);
    }

    List listNames(DSFile file) throws IOException, SQLException {
        return getFileSystem().listNames(file);
    }

    List listFiles(DSFile file) throws IOException, SQLException {
        return getFileSystem().listFiles(file);
    }

    /**
     * Reports true whenever the file system call returns; failure arrives only as an exception.
     * The new file takes the user's file mode, name and primary group.
     */
    boolean createNewFile(DSFile dir, String name, DSUser user) throws IOException, SQLException {
        getFileSystem().createNewFile(dir, name, user.getFileMode(), user.getName(), user.getPrimaryGroup());
        return true;
    }

    void mkdir(DSFile dir, String name, DSUser user) throws IOException, SQLException {
        getFileSystem().mkdir(dir, name, user.getDirMode(), user.getName(), user.getPrimaryGroup());
    }

    void rm(DSFile parent, DSFile file, boolean indirect, String userName) throws IOException, SQLException {
        getFileSystem().rm(parent, file, indirect, userName);
    }

    void setLastModified(DSFile file, long modified, String userName) throws IOException, SQLException {
        // A mount point is refused here rather than being passed to the file system.
        if (file.isMountPoint()) {
            throw new MountPointIncludedException(file.getAbsolutePath());
        }
        getFileSystem().setLastModified(file, modified, userName);
    }

    void chmod(DSFile file, int mode) throws IOException, SQLException {
        // A mount point's mode lives in mountPointFile, so the change is made there and the hook
        // is called; the file system is not involved.
        if (file.isMountPoint()) {
            this.mountPointFile.setMode(mode);
            mountPointFileUpdated();
            return;
        }
        getFileSystem().chmod(file, mode);
    }

    void chown(DSFile file, String owner) throws IOException, SQLException {
        // As in chmod, a mount point's owner is kept in mountPointFile.
        if (file.isMountPoint()) {
            this.mountPointFile.setOwner(owner);
            mountPointFileUpdated();
            return;
        }
        getFileSystem().chown(file, owner);
    }

    void chgrp(DSFile file, String group) throws IOException, SQLException {
        // As in chmod, a mount point's group is kept in mountPointFile.
        if (file.isMountPoint()) {
            this.mountPointFile.setGroup(group);
            mountPointFileUpdated();
            return;
        }
        getFileSystem().chgrp(file, group);
    }

    boolean supportsLock() throws IOException, SQLException {
        return getFileSystem().supportsLock();
    }

    Lock flock(DSFile file, String userName) throws IOException, SQLException {
        if (file.isMountPoint()) {
            throw new MountPointIncludedException(file.getAbsolutePath());
        }
        return getFileSystem().flock(file, userName);
    }

    void unlock(DSFile file) throws IOException, SQLException {
        if (file.isMountPoint()) {
            throw new MountPointIncludedException(file.getAbsolutePath());
        }
        getFileSystem().unlock(file);
    }

    /**
     * This manager's file system, the destination, performs the copy and reads from the source
     * manager's file system; the user supplies name, primary group, file mode and directory mode.
     */
    void cp(FileSystemManager sourceFileSystemManager, DSFile sourceParent, DSFile sourceFile, DSFile destParent, String destFileName, boolean preserve, DSUser modifier) throws IOException, SQLException {
        getFileSystem().cp(sourceFileSystemManager.getFileSystem(), sourceParent, sourceFile, destParent, destFileName, preserve, modifier.getName(), modifier.getPrimaryGroup(), modifier.getFileMode(), modifier.getDirMode());
    }

    boolean mv(FileSystemManager sourceFileSystemManager, DSFile sourceParent, DSFile sourceFile, DSFile destParent, String destFileName, boolean preserve, DSUser deletor) throws IOException, SQLException {
        // As with cp the destination file system does the work, but only the user's name is passed
        // on, as the deletor.
        return getFileSystem().mv(sourceFileSystemManager.getFileSystem(), sourceParent, sourceFile, destParent, destFileName, preserve, deletor.getName());
    }

    InputStream getInputStream(DSFile file) throws IOException, SQLException {
        return getFileSystem().getInputStream(file);
    }

    OutputStream getOutputStream(DSFile file, boolean append, String modifier) throws IOException, SQLException {
        return getFileSystem().getOutputStream(file, append, modifier);
    }

    void mount(DSFile mountPoint, MountParam param) throws IOException, SQLException {
        // The base class refuses mounting, and the exception message is the operation's name;
        // unmount and changeMountPoint below follow the same pattern.
        throw new UnsupportedOperationException("mount");
    }

    void unmount(DSFile dir, String name, boolean cleanup) throws IOException, SQLException {
        throw new UnsupportedOperationException("unmount");
    }

    void changeMountPoint(FileSystemManager sourceManager, DSFile source, String name, DSFile mountPoint) throws IOException, SQLException {
        throw new UnsupportedOperationException("changeMountPoint");
    }
}
