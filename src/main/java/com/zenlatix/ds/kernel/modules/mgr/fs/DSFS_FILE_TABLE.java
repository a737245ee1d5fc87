/*
 * Describes a mount's file table: fourteen columns in a fixed order, with FILE_INODE alone in the
 * second column array. The constructor's array order is the position order that DSFS_FILE rows
 * use.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.kernel.share.db.DBColumnType;
import com.zenlatix.ds.kernel.share.db.DBTableColumn;
import com.zenlatix.ds.kernel.share.db.DBTableMetaData;

/**
 * Table DSFS_FILE_<mount ID>: the files of a database file system, each with its directory's i-node.
 */
class DSFS_FILE_TABLE extends DBTableMetaData {

    private static final long serialVersionUID = 1L;

    static final String NAME = "DSFS_FILE";

    /**
     * The true flag is set on FILE_INODE, DIR_INODE and FILE_NAME only; every other column passes
     * false.
     */
    static final DBTableColumn FILE_INODE = new DBTableColumn("FILE_INODE", DBColumnType.BIGINT, 0, true);
    static final DBTableColumn DIR_INODE = new DBTableColumn("DIR_INODE", DBColumnType.BIGINT, 0, true);
    /**
     * FILE_NAME is VARCHAR with size 256, and each ID column below is VARCHAR 64; the numeric
     * columns pass 0 as their size.
     */
    static final DBTableColumn FILE_NAME = new DBTableColumn("FILE_NAME", DBColumnType.VARCHAR, 256, true);
    static final DBTableColumn FILE_TYPE = new DBTableColumn("FILE_TYPE", DBColumnType.INTEGER, 0, false);
    static final DBTableColumn FILE_MODE = new DBTableColumn("FILE_MODE", DBColumnType.INTEGER, 0, false);
    static final DBTableColumn FILE_SIZE = new DBTableColumn("FILE_SIZE", DBColumnType.BIGINT, 0, false);
    static final DBTableColumn OWNER_ID = new DBTableColumn("OWNER_ID", DBColumnType.VARCHAR, 64, false);
    static final DBTableColumn GROUP_ID = new DBTableColumn("GROUP_ID", DBColumnType.VARCHAR, 64, false);
    static final DBTableColumn CREATOR_ID = new DBTableColumn("CREATOR_ID", DBColumnType.VARCHAR, 64, false);
    static final DBTableColumn CREATED_TIME = new DBTableColumn("CREATED_TIME", DBColumnType.BIGINT, 0, false);
    static final DBTableColumn MODIFIER_ID = new DBTableColumn("MODIFIER_ID", DBColumnType.VARCHAR, 64, false);
    static final DBTableColumn MODIFIED_TIME = new DBTableColumn("MODIFIED_TIME", DBColumnType.BIGINT, 0, false);
    static final DBTableColumn LOCKOWNER_ID = new DBTableColumn("LOCKOWNER_ID", DBColumnType.VARCHAR, 64, false);
    static final DBTableColumn LOCKED_TIME = new DBTableColumn("LOCKED_TIME", DBColumnType.BIGINT, 0, false);

    /**
     * Name of the table of the mount.
     */
    static String getName(String mountID) {
        // For example, mount ID "m1" gives DSFS_FILE_m1, so each mount ID gets a table of its own.
        return NAME + "_" + mountID;
    }

    DSFS_FILE_TABLE(String mountID) {
        // Reordering this array shifts the position indexes used by every DSFS_FILE accessor.
        super(getName(mountID), new DBTableColumn[] { FILE_INODE, DIR_INODE, FILE_NAME, FILE_TYPE, FILE_MODE, FILE_SIZE, OWNER_ID, GROUP_ID, CREATOR_ID, CREATED_TIME, MODIFIER_ID, MODIFIED_TIME, LOCKOWNER_ID, LOCKED_TIME },
                new DBTableColumn[] { FILE_INODE });
    }
}
