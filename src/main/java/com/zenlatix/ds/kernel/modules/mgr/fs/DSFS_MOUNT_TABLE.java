/*
 * Describes the DSFS_MOUNT table: one row per mount, with its ID, a type name of up to 16
 * characters, and the mount and unmount times as BIGINT values.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.kernel.share.db.DBColumnType;
import com.zenlatix.ds.kernel.share.db.DBTableColumn;
import com.zenlatix.ds.kernel.share.db.DBTableMetaData;

/**
 * Table DSFS_MOUNT: the mounts of user file systems.
 */
class DSFS_MOUNT_TABLE extends DBTableMetaData {

    private static final long serialVersionUID = 1L;

    static final String NAME = "DSFS_MOUNT";

    static final DBTableColumn MOUNT_ID = new DBTableColumn("MOUNT_ID", DBColumnType.VARCHAR, 64, true);
    static final DBTableColumn MOUNT_TYPE = new DBTableColumn("MOUNT_TYPE", DBColumnType.VARCHAR, 16, false);
    static final DBTableColumn MOUNTED_TIME = new DBTableColumn("MOUNTED_TIME", DBColumnType.BIGINT, 0, false);
    static final DBTableColumn UNMOUNTED_TIME = new DBTableColumn("UNMOUNTED_TIME", DBColumnType.BIGINT, 0, false);

    /**
     * MOUNT_ID alone is given as the key array; the column order here fixes the positions 0 to 3
     * that DSFS_MOUNT reads and writes.
     */
    DSFS_MOUNT_TABLE() {
        super(NAME, new DBTableColumn[] { MOUNT_ID, MOUNT_TYPE, MOUNTED_TIME, UNMOUNTED_TIME },
                new DBTableColumn[] { MOUNT_ID });
    }
}
