/*
 * Describes one file as a value: its number, mount point and local path are fixed at construction,
 * while type, size, times, mode, ownership and lock state come in through setters. Paths are
 * derived on demand: the absolute FilePath is the mount point itself or one built from the mount
 * point and the local path. The name, string path, ordering and toString are all read from that
 * absolute FilePath.
 */
package com.zenlatix.ds.common.io;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * A file on a mounted file system: its mount point, its path below the mount point (none for the
 * mount point itself), and its attributes. Bit 1 of the type marks a directory; the other bits
 * are the file system's own.
 */
public class DSFile implements Serializable, Comparable<DSFile> {

    private static final long serialVersionUID = 1L;

    /**
     * Matches the entries "." and "..".
     */
    public static final Predicate<DSFile> IS_CURRENT_OR_PARENT_DIRECTORY = f -> f.getName().equals(".") || f.getName().equals("..");

    private final long inumber;

    private final FilePath mountPoint;

    private final String localPath;

    /**
     * Only bit 1 is read here, by isDirectory; a file made by the four-argument constructor starts
     * at 0, so it is not a directory until setType is called.
     */
    private int type;

    private long size;

    private long created;

    private long modified;

    private int mode;

    private String owner;

    private String group;

    private String creator;

    private String modifier;

    private String lockOwner;

    /**
     * Lock time, read by getLock only while lockOwner is set.
     */
    private long locked;

    /**
     * The mount point itself, a directory.
     */
    public DSFile(long inumber, FilePath mountPoint) {
        this.inumber = inumber;
        this.mountPoint = mountPoint;
        this.localPath = null;
        this.type = 1;
    }

    public DSFile(long inumber, FilePath mountPoint, String parentPath, String name) {
        this.inumber = inumber;
        this.mountPoint = mountPoint;
        // With a null or empty parent the local path is just name, as for an entry directly under
        // the mount point; otherwise parent and name are joined by FilePath.SEPARATOR.
        this.localPath = parentPath == null || parentPath.equals("") ? name : parentPath + FilePath.SEPARATOR + name;
    }

    public long getINumber() {
        return inumber;
    }

    public FilePath getMountPoint() {
        return mountPoint;
    }

    public boolean isMountPoint() {
        return localPath == null;
    }

    /**
     * The path below the mount point, or null for the mount point itself.
     */
    public String getNormalizedLocalPathString() {
        return localPath;
    }

    public List<String> getNormalizedLocalPathList() {
        // String.split takes the separator as a regular expression and drops trailing empty
        // strings; the list is a new ArrayList the caller may change.
        return localPath == null ? null : new ArrayList<String>(Arrays.asList(localPath.split(FilePath.SEPARATOR)));
    }

    public FilePath getAbsoluteFilePath() {
        // The mount point has no local path, so it is its own absolute path.
        return localPath == null ? mountPoint : new FilePath(mountPoint, localPath);
    }

    public String getAbsolutePath() {
        return getAbsoluteFilePath().getAbsolutePath();
    }

    public FilePath getAbsoluteFilePathFor(String name) {
        return new FilePath(getAbsoluteFilePath(), name);
    }

    public String getAbsolutePathFor(String name) {
        return getAbsoluteFilePathFor(name).getAbsolutePath();
    }

    public String getName() {
        return getAbsoluteFilePath().getName();
    }

    public boolean isDirectory() {
        return (type & 1) != 0;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier;
    }

    /**
     * The lock on the file, or null.
     */
    public Lock getLock() {
        // A new Lock is built on every call from the lock time and owner; getLock and isLocked
        // both depend on the owner alone, so a time set with no owner reads as unlocked.
        return lockOwner == null ? null : new Lock(locked, lockOwner);
    }

    public void setLockOwner(String lockOwner) {
        this.lockOwner = lockOwner;
    }

    public void setLocked(long locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return lockOwner != null;
    }

    /**
     * By absolute path.
     */
    @Override
    public int compareTo(DSFile other) {
        // Plain string order of absolute paths, by character code, matching what toString shows.
        return getAbsolutePath().compareTo(other.getAbsolutePath());
    }

    @Override
    public String toString() {
        return getAbsolutePath();
    }
}
