/*
 * Builds and holds the DataSpider file system behind one mount point, choosing the backing
 * implementation from a configured type string. Attributes arrive as key/value strings through
 * setAttribute and are read back through getAttributes and getMountInfo. init must run exactly
 * once, after the type is set and, for the local and tbfs types, after the device is set;
 * getFileSystem throws until init has stored a file system. Mount, unmount and move requests pass
 * the real work to the shared MountManager, while this manager records or removes the resulting
 * managers in its own tree of Mountable entries keyed by normalized path segments, pruning parents
 * left empty.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.common.fw.AlreadyInitializedException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.NotConfiguredException;
import com.zenlatix.ds.common.fw.NotInitializedException;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.io.MountParam;
import com.zenlatix.ds.common.io.MountPointIncludedException;
import com.zenlatix.ds.common.io.NoSuchFileSystemTypeException;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderDatabaseManager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * <code>FileSystemManager</code> implementation for DataSpider-specific file systems.
 *
 */
@SuppressWarnings("all")
class DataSpiderFileSystemManager extends FileSystemManager {

    /**
     * Accepted values of the "type" attribute; init matches them with equals, so the comparison is
     * case-sensitive.
     */
    static final String TYPE_ROOT_FS = "rfs";
    static final String TYPE_HYBRID_FS = "hfs";
    static final String TYPE_DBFS = "dbfs";
    static final String TYPE_EXTENDED_LFS = "elfs";
    static final String TYPE_SIMPLE_LFS = "slfs";
    static final String TYPE_THUNDERBUS_FS = "tbfs";

    /**
     * Attribute keys understood by setAttribute; getAttributes writes back all of them except the
     * type.
     */
    static final String KEY_TYPE = "type";
    static final String KEY_DEVICE = "device";
    static final String KEY_UMASK = "umask";
    static final String KEY_OWNER = "owner";
    static final String KEY_GROUP = "group";

    /**
     * Shared manager that supplies the database manager and context, performs the actual mount and
     * unmount, and is told when the mount point file changes.
     */
    private final MountManager manager;
    private final boolean systemMount;
    /**
     * Handed to the hybrid file system as its local device in init; it stays null unless
     * setHybridFileSystemLocalDir was called first.
     */
    private String hybridFileSystemLocalDir;
    /**
     * Null until init succeeds; for dbfs without a database it also stays null, so getFileSystem
     * keeps throwing NotInitializedException.
     */
    private DataSpiderFileSystem fileSystem;
    private String type;
    private final boolean disableToLowerCase = true;

    /**
     * Creates a new <code>FileSystemManager</code> for DataSpider-specific file systems.
     * This constructor will be used when user's mount points is being mounted.
     * 
     * @param manager
     * @param mountPoint
     * @throws IOException
     */
    DataSpiderFileSystemManager(MountManager manager,
            FilePath mountPoint) throws IOException {
        // User mounts are never system mounts.
        this(manager, mountPoint, false);
    }

    /**
     * Creates a new <code>FileSystemManager</code> for DataSpider-specific file systems.
     * This constructor is used for user's and system's mount.
     * 
     * @param manager
     * @param mountPoint
     * @param systemMount
     * @throws IOException
     */
    DataSpiderFileSystemManager(MountManager manager, FilePath mountPoint,
            boolean systemMount) throws IOException {
        super(mountPoint);
        // A null manager fails here rather than later, inside init or mount.
        Assert.notNull(manager, "MountManager");
        this.manager = manager;
        this.systemMount = systemMount;
    }

    /**
     * Type is whatever setType last stored, which may be null before configuration.
     */
    MountInfo getMountInfo() throws IOException, SQLException {
        return new MountInfo(systemMount, getMountPoint(), type, getDevice(),
                null);
    }

    boolean isSystemMount() {
        return systemMount;
    }

    /**
     * Dispatches each key to its setter; a null key throws NullPointerException because key.equals
     * is called on it.
     */
    void setAttribute(String key, String value) {
        if (key.equals(KEY_TYPE)) {
            setType(value);
        } else if (key.equals(KEY_DEVICE)) {
            setDevice(value);
        } else if (key.equals(KEY_UMASK)) {
            // The umask is parsed as octal: "022" becomes 18, and a value with digits 8 or 9
            // throws NumberFormatException.
            setUmask(Integer.parseInt(value, 8));
        } else if (key.equals(KEY_OWNER)) {
            setOwner(value);
        } else if (key.equals(KEY_GROUP)) {
            setGroup(value);
        } else {
            // unknown attribute: log it and go on
            Res.log().warn(
                    Messages.getString("mount.unknown.attribute.detected",
                            getMountPoint(), key));
        }
    }

    /**
     * Omits unset values, with a umask of -1 counting as unset; the umask is written in octal
     * without a leading zero, so 18 comes back as "22".
     */
    Properties getAttributes() {
        final Properties props = new Properties();
        if (getDevice() != null) {
            props.setProperty(KEY_DEVICE, getDevice());
        }
        if (getUmask() != -1) {
            props.setProperty(KEY_UMASK, Integer.toString(getUmask(), 8));
        }
        if (getOwner() != null) {
            props.setProperty(KEY_OWNER, getOwner());
        }
        if (getGroup() != null) {
            props.setProperty(KEY_GROUP, getGroup());
        }
        return props;
    }

    String getType() {
        return type;
    }

    void setType(String type) {
        this.type = type;
    }

    /**
     * Creates the file system for the configured type; startUp is passed through to the local and
     * tbfs implementations.
     */
    void init(boolean startUp) throws IOException, SQLException {
        final FilePath mountPoint = getMountPoint();
        final DSFile mountPointFile = getMountPointFile();
        // A second init on the same manager is rejected rather than replacing the existing file
        // system.
        if (fileSystem != null) {
            throw new AlreadyInitializedException("FileSystemManager["
                    + mountPoint + "]");
        }
        final String type = getType();
        if (type == null) {
            throw new NotConfiguredException("FileSystemManager#type");
        }
        final String device = getDevice();
        // Fetched for every type, even those that never use it, such as rfs, slfs and tbfs.
        final DataSpiderDatabaseManager dbMgr = manager.getDatabaseManager();
        if (type.equals(TYPE_ROOT_FS)) {
            fileSystem = new DataSpiderRootFileSystem(mountPoint);
        } else if (type.equals(TYPE_HYBRID_FS)) {
            // The hybrid file system itself picks database or local storage; its local directory
            // comes from hybridFileSystemLocalDir, and no null check is made here.
            fileSystem = new DataSpiderHybridFileSystem(mountPoint,
                    getHybridFileSystemLocalDir(), getMountPointFile(), true,
                    dbMgr);
        } else if (type.equals(TYPE_DBFS)) {
            // A missing database only logs a warning for dbfs, leaving this manager uninitialized
            // instead of failing the mount.
            if (dbMgr.isAvailable()) {
                fileSystem = new DataSpiderDatabaseFileSystem(mountPoint,
                        getMountID(), isSystemMount(), dbMgr);
            } else {
                Res.log().warn(Messages.getString("mount.dbfs.not.available"));
            }
        } else if (type.equals(TYPE_EXTENDED_LFS)) {
            // With a database, elfs gets the extended implementation and sets both 0x10 and 0x20
            // on the mount point file type. Without one, it falls back to the plain local
            // implementation and sets only 0x10.
            if (dbMgr.isAvailable()) {
                // The device check is repeated in both branches, so a missing device fails whether
                // or not the database is available.
                if (device == null) {
                    throw new NotConfiguredException("FileSystemManager#device");
                }
                fileSystem = new DataSpiderExtendedLocalFileSystem(mountPoint,
                        getDevice(), getMountPointFile(), isSystemMount(),
                        startUp, true, getMountID(), dbMgr);
                mountPointFile.setType(mountPointFile.getType()
                        | 0x10 | 0x20);
            } else {
                Res.log().warn(
                        Messages.getString("mount.extended.lfs.not.available"));
                if (device == null) {
                    throw new NotConfiguredException("FileSystemManager#device");
                }
                fileSystem = new DataSpiderLocalFileSystem(mountPoint,
                        getDevice(), getMountPointFile(), isSystemMount(),
                        startUp, true);
                mountPointFile.setType(mountPointFile.getType()
                        | 0x10);
            }
        } else if (type.equals(TYPE_SIMPLE_LFS)) {
            if (device == null) {
                throw new NotConfiguredException("FileSystemManager#device");
            }
            fileSystem = new DataSpiderLocalFileSystem(mountPoint, getDevice(),
                    getMountPointFile(), isSystemMount(), startUp, true);
            mountPointFile.setType(mountPointFile.getType()
                    | 0x10);
        } else if (type.equals(TYPE_THUNDERBUS_FS)) {
            if (device == null) {
                throw new NotConfiguredException("FileSystemManager#device");
            }
            fileSystem = new DataSpiderThunderbusFileSystem(
                    manager.getContext(), mountPoint, getDevice(),
                    getMountPointFile(), isSystemMount(), startUp, true);
            mountPointFile.setType(mountPointFile.getType()
                    | 0x10);
        } else {
            // Any type string outside the six constants ends initialization with an exception, and
            // fileSystem stays null.
            throw new NoSuchFileSystemTypeException(type);
        }
    }

    /**
     * Returns the local directory for mount type <code>DataSpider Hybrid FileSystem</code>.
     * 
     * @return
     */
    String getHybridFileSystemLocalDir() {
        return hybridFileSystemLocalDir;
    }

    void setHybridFileSystemLocalDir(String hybridFileSystemLocalDir) {
        this.hybridFileSystemLocalDir = hybridFileSystemLocalDir;
    }

    /**
     * Every access to the file system goes through this check, so using a manager before init
     * fails with the mount point named in the message.
     */
    private void checkInitialized() {
        if (fileSystem == null) {
            throw new NotInitializedException("FileSystemManager["
                    + getMountPoint() + "]");
        }
    }

    @Override
    protected DataSpiderFileSystem getFileSystem() throws IOException {
        checkInitialized();
        return fileSystem;
    }

    @Override
    protected void mountPointFileUpdated() throws IOException, SQLException {
        // Lets the shared manager react when this mount point's file is modified.
        manager.updated(this);
    }

    @Override
    void mount(DSFile mountPoint, MountParam param) throws IOException,
            SQLException {
        // The mount point's path segments relative to this manager become the key under which the
        // new manager is stored; a null list means an internal error, not bad input.
        final List localPath = mountPoint.getNormalizedLocalPathList();
        Assert.notNull(localPath, "localPath"); // Indicate the internal error.
        // The shared manager creates and initializes the child manager; only after that succeeds
        // is it added to this tree.
        final FileSystemManager newMount = manager.mount(
                mountPoint.getAbsoluteFilePath(), param);
        putEntryFor((String[]) localPath.toArray(new String[0]), newMount);
    }

    @Override
    void unmount(DSFile dir, String name, boolean cleanup) throws IOException,
            SQLException {
        // Target path is dir's segments plus name; a null list means dir is this manager's own
        // root, so the path is just [name].
        List localPath = dir.getNormalizedLocalPathList();
        if (localPath == null) {
            localPath = new ArrayList();
        }
        localPath.add(name);
        // Refuses to unmount a mount point that has further mount points nested beneath it.
        if (containsMountPoints((String[]) localPath.toArray(new String[0]))) {
            throw new MountPointIncludedException(dir.getAbsolutePathFor(name));
        }
        final Mountable unmounted = removeEntryFor((String[]) localPath
                .toArray(new String[0]));
        // The removed entry must be a manager; an intermediate entry here means the path pointed
        // at no mount point.
        Assert.isTrue(unmounted.isManager(), "unmouted is manager");
        manager.unmount((FileSystemManager) unmounted, cleanup);
        // Drops the unmounted name so the loop below prunes its ancestors. Unmounting a/b/c leaves
        // [a, b]: if b is now empty it is removed and the path shrinks to [a], which is checked
        // next.
        localPath.remove(localPath.size() - 1);
        // remove parent entries that became empty
        while (true) {
            // Each pass walks from this manager down the remaining segments as far as entries
            // exist, remembering the deepest entry, its parent and its name.
            final Iterator i = localPath.iterator();
            if (!i.hasNext()) {
                return;
            }
            Mountable mountParent = null;
            Mountable mount = this;
            String mountName = null;
            while (i.hasNext()) {
                final String childName = (String) i.next();
                final Mountable child = mount.getEntryFor(childName);
                if (child == null) {
                    break;
                }
                mountParent = mount;
                mount = child;
                mountName = childName;
            }
            // Stops when the deepest entry still has children, or when the walk never descended
            // (mountParent null), which keeps this manager itself from being removed.
            if (!mount.isEmpty() || mountParent == null) {
                return;
            }
            mountParent.removeEntryFor(new String[] { mountName });
            // Removes the segment last returned by the iterator, so the next pass walks one level
            // shorter.
            i.remove();
        }
    }

    @Override
    void changeMountPoint(FileSystemManager sourceManager, DSFile source,
            String name, DSFile mountPoint) throws IOException,
            SQLException {
        // Same removal and pruning as unmount, applied to sourceManager's tree; the moved manager
        // is then registered in this manager at the new mount point.
        List<String> localPath = source.getNormalizedLocalPathList();
        if (localPath == null) {
            localPath = new ArrayList<String>();
        }
        localPath.add(name);
        // A mount point with nested mount points cannot be moved.
        if (sourceManager.containsMountPoints(localPath.toArray(new String[0]))) {
            throw new MountPointIncludedException(source
                    .getAbsolutePathFor(name));
        }
        final Mountable sourceMount = sourceManager.removeEntryFor(localPath
                .toArray(new String[0]));
        Assert.isTrue(sourceMount.isManager(), "unmouted is manager");
        // The shared manager relocates the removed manager and returns the manager to register at
        // the destination.
        final FileSystemManager newMount = manager.changeMountPoint(
                (DataSpiderFileSystemManager) sourceMount, mountPoint
                        .getAbsoluteFilePath());
        localPath.remove(localPath.size() - 1);
        // remove parent entries that became empty
        while (true) {
            final Iterator i = localPath.iterator();
            if (!i.hasNext()) {
                // Unlike unmount, the loop ends with break, so the new entry is still registered
                // below after pruning.
                break;
            }
            Mountable mountParent = null;
            Mountable mount = sourceManager;
            String mountName = null;
            while (i.hasNext()) {
                final String childName = (String) i.next();
                final Mountable child = mount.getEntryFor(childName);
                if (child == null) {
                    break;
                }
                mountParent = mount;
                mount = child;
                mountName = childName;
            }
            if (!mount.isEmpty() || mountParent == null) {
                break;
            }
            mountParent.removeEntryFor(new String[] { mountName });
            i.remove();
        }
        // The destination path is taken relative to this manager, which may differ from
        // sourceManager.
        List<String> localPathForMountPoint = mountPoint.getNormalizedLocalPathList();
        putEntryFor(localPathForMountPoint.toArray(new String[0]), newMount);
    }

}
