/*
 * Keeps file modes, owners and groups in a per-mount database table rather than on disk. The
 * constructor makes sure the table exists. The create and remove hooks add or delete the row for a
 * file's device-relative path, and the change hooks rewrite a whole row. Loading metadata lays a
 * stored row over what the base class read. Every row key comes from toPath, so differently
 * spelled File objects for one file share one key.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderDatabaseManager;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

/**
 * A local file system whose files keep a mode, owner and group of their own: they are stored in
 * the table DSFS_LOCAL_FILE_&lt;mount ID&gt; by the path below the device. A file without a row
 * takes those of the mount point.
 */
class DataSpiderExtendedLocalFileSystem extends DataSpiderLocalFileSystem {

    private final String mountID;

    private final DataSpiderDatabaseManager dbMgr;

    DataSpiderExtendedLocalFileSystem(FilePath mountPoint, String device, DSFile mountPointFile, boolean systemMount,
            boolean startUp, boolean disableToLowerCaseOnWindows, String mountID, DataSpiderDatabaseManager dbMgr)
            throws IOException, SQLException {
        super(mountPoint, device, mountPointFile, systemMount, startUp, disableToLowerCaseOnWindows, 16 | 32);
        this.mountID = mountID;
        this.dbMgr = dbMgr;
        // Runs in the constructor so the table is there before any hook below selects from it or
        // stores into it.
        dbMgr.createTable(new DSFS_LOCAL_FILE_TABLE(mountID), true);
    }

    private String toPath(File file) throws IOException {
        String device = getDeviceFile().getCanonicalPath();
        String path = file.getCanonicalPath();
        // Both paths are canonical, so '..' and symbolic links are resolved first. Example: device
        // /srv/dev and file /srv/dev/a/b.txt give a/b.txt; the +1 skips the separator, and on
        // Windows backslashes become '/'. A path no longer than the device's, such as the device
        // itself, maps to the empty string.
        return path.length() <= device.length() ? "" : path.substring(device.length() + 1).replace(File.separatorChar, '/');
    }

    private DSFS_LOCAL_FILE select(File file) throws IOException, SQLException {
        DSFS_LOCAL_FILE cond = new DSFS_LOCAL_FILE(mountID);
        cond.setFILE_PATH(toPath(file));
        DSFS_LOCAL_FILE[] rows = (DSFS_LOCAL_FILE[]) dbMgr.select(cond);
        // Only the first matching row is used; null means the file has no row of its own.
        return rows.length == 0 ? null : rows[0];
    }

    private void store(File file, int mode, String owner, String group) throws IOException, SQLException {
        // Writes path, mode, owner and group only; the two lock columns are not set by this
        // method.
        DSFS_LOCAL_FILE row = new DSFS_LOCAL_FILE(mountID);
        row.setFILE_PATH(toPath(file));
        row.setFILE_MODE(mode);
        row.setOWNER_ID(owner);
        row.setGROUP_ID(group);
        row.setKey(0);
        dbMgr.store(row);
    }

    @Override
    protected void loadMetaData(File file, DSFile dsFile) throws IOException, SQLException {
        // The base class fills in the defaults first, so a stored row overrides them and a file
        // without a row keeps them.
        super.loadMetaData(file, dsFile);
        DSFS_LOCAL_FILE row = select(file);
        if (row != null) {
            dsFile.setMode(row.getFILE_MODE());
            dsFile.setOwner(row.getOWNER_ID());
            dsFile.setGroup(row.getGROUP_ID());
        }
    }

    @Override
    protected void fileIsCreated(File newFile, int mode, String owner, String group) throws IOException, SQLException {
        store(newFile, mode, owner, group);
    }

    @Override
    protected void directoryIsCreated(File newDir, int mode, String owner, String group)
            throws IOException, SQLException {
        store(newDir, mode, owner, group);
    }

    @Override
    protected void fileIsRemoved(File removedFile, String deletor) throws IOException, SQLException {
        DSFS_LOCAL_FILE cond = new DSFS_LOCAL_FILE(mountID);
        cond.setFILE_PATH(toPath(removedFile));
        dbMgr.delete(cond);
    }

    @Override
    protected void changeMode(File target, int mode) throws IOException, SQLException {
        DSFS_LOCAL_FILE row = select(target);
        // Only the mode changes. Owner and group come from the existing row, or from the file
        // system's own owner and group when the file has no row yet, so the stored row is
        // complete.
        store(target, mode, row == null ? getOwner() : row.getOWNER_ID(), row == null ? getGroup() : row.getGROUP_ID());
    }

    @Override
    protected void changeOwner(File target, String owner) throws IOException, SQLException {
        DSFS_LOCAL_FILE row = select(target);
        // With no row, the file system's directory or file default mode is kept, chosen by what
        // the target is on disk.
        store(target, row == null ? (target.isDirectory() ? getDirMode() : getFileMode()) : row.getFILE_MODE(), owner,
                row == null ? getGroup() : row.getGROUP_ID());
    }

    @Override
    protected void changeGroup(File target, String group) throws IOException, SQLException {
        DSFS_LOCAL_FILE row = select(target);
        store(target, row == null ? (target.isDirectory() ? getDirMode() : getFileMode()) : row.getFILE_MODE(),
                row == null ? getOwner() : row.getOWNER_ID(), group);
    }
}
