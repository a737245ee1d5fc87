/*
 * Describes the per-mount table used by the extended local file system. Each mount gets its own
 * table, named DSFS_LOCAL_FILE_ followed by the mount ID. Its rows hold a file's mode, owner,
 * group and lock fields, looked up by the file's path.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.kernel.share.db.DBColumnType;
import com.zenlatix.ds.kernel.share.db.DBTableColumn;
import com.zenlatix.ds.kernel.share.db.DBTableMetaData;

/**
 * Table DSFS_LOCAL_FILE_<mount ID>: modes, owners, groups and locks of the files of an extended local file system.
 */
class DSFS_LOCAL_FILE_TABLE extends DBTableMetaData {

    private static final long serialVersionUID = 1L;

    static final String NAME = "DSFS_LOCAL_FILE";

    /**
     * The path below the device, with '/' separators, up to 1024 characters; it alone is passed as
     * the key array in the constructor.
     */
    static final DBTableColumn FILE_PATH = new DBTableColumn("FILE_PATH", DBColumnType.VARCHAR, 1024, true);
    static final DBTableColumn FILE_MODE = new DBTableColumn("FILE_MODE", DBColumnType.INTEGER, 0, false);
    static final DBTableColumn OWNER_ID = new DBTableColumn("OWNER_ID", DBColumnType.VARCHAR, 64, false);
    static final DBTableColumn GROUP_ID = new DBTableColumn("GROUP_ID", DBColumnType.VARCHAR, 64, false);
    static final DBTableColumn LOCKOWNER_ID = new DBTableColumn("LOCKOWNER_ID", DBColumnType.VARCHAR, 64, false);
    static final DBTableColumn LOCKED_TIME = new DBTableColumn("LOCKED_TIME", DBColumnType.BIGINT, 0, false);

    /**
     * Name of the table of the mount.
     */
    static String getName(String mountID) {
        // Example: mount ID m1 gives DSFS_LOCAL_FILE_m1, so each mount gets a table of its own.
        return NAME + "_" + mountID;
    }

    DSFS_LOCAL_FILE_TABLE(String mountID) {
        super(getName(mountID), new DBTableColumn[] { FILE_PATH, FILE_MODE, OWNER_ID, GROUP_ID, LOCKOWNER_ID, LOCKED_TIME },
                new DBTableColumn[] { FILE_PATH });
    }
}
