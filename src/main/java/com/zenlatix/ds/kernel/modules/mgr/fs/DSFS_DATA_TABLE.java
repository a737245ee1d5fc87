package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.kernel.share.db.DBColumnType;
import com.zenlatix.ds.kernel.share.db.DBTableColumn;
import com.zenlatix.ds.kernel.share.db.DBTableMetaData;

/**
 * Table DSFS_DATA_<mount ID>: the contents of the files of a database file system.
 */
class DSFS_DATA_TABLE extends DBTableMetaData {

    private static final long serialVersionUID = 1L;

    static final String NAME = "DSFS_DATA";

    static final DBTableColumn FILE_INODE = new DBTableColumn("FILE_INODE", DBColumnType.BIGINT, 0, true);
    static final DBTableColumn FILE_DATA = new DBTableColumn("FILE_DATA", DBColumnType.LONGVARBINARY, 0, false);

    /**
     * Name of the table of the mount.
     */
    static String getName(String mountID) {
        return NAME + "_" + mountID;
    }

    DSFS_DATA_TABLE(String mountID) {
        super(getName(mountID), new DBTableColumn[] { FILE_INODE, FILE_DATA },
                new DBTableColumn[] { FILE_INODE });
    }
}
