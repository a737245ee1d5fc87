/*
 * Describes the DSFS_MOUNT_ATTR table, which holds per-mount attributes as key and value pairs,
 * with an integer modifier column beside each value of up to 1024 characters.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.kernel.share.db.DBColumnType;
import com.zenlatix.ds.kernel.share.db.DBTableColumn;
import com.zenlatix.ds.kernel.share.db.DBTableMetaData;

/**
 * Table DSFS_MOUNT_ATTR: attributes of the mounts (device, umask, owner, group, mount point names).
 */
class DSFS_MOUNT_ATTR_TABLE extends DBTableMetaData {

    private static final long serialVersionUID = 1L;

    static final String NAME = "DSFS_MOUNT_ATTR";

    static final DBTableColumn MOUNT_ID = new DBTableColumn("MOUNT_ID", DBColumnType.VARCHAR, 64, true);
    static final DBTableColumn ATTR_KEY = new DBTableColumn("ATTR_KEY", DBColumnType.VARCHAR, 64, true);
    static final DBTableColumn ATTR_VALUE = new DBTableColumn("ATTR_VALUE", DBColumnType.VARCHAR, 1024, false);
    static final DBTableColumn ATTR_MODIFIER = new DBTableColumn("ATTR_MODIFIER", DBColumnType.INTEGER, 0, false);

    /**
     * The key array holds MOUNT_ID, ATTR_KEY and ATTR_MODIFIER, so rows are told apart by all
     * three together, not by the mount and key alone.
     */
    DSFS_MOUNT_ATTR_TABLE() {
        super(NAME, new DBTableColumn[] { MOUNT_ID, ATTR_KEY, ATTR_VALUE, ATTR_MODIFIER },
                new DBTableColumn[] { MOUNT_ID, ATTR_KEY, ATTR_MODIFIER });
    }
}
