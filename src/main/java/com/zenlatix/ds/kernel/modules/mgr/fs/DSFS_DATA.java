/*
 * Wraps one row of a mount's data table, with typed accessors that read and write by column
 * position: 0 for the i-node, 1 for the content bytes.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.kernel.share.db.DBObject;

/**
 * A row of DSFS_DATA.
 */
class DSFS_DATA extends DBObject {

    private static final long serialVersionUID = 1L;

    DSFS_DATA(String mountID) {
        super(DSFS_DATA_TABLE.getName(mountID), new DSFS_DATA_TABLE(mountID));
    }

    long getFILE_INODE() {
        return getLong(0);
    }

    void setFILE_INODE(long value) {
        set(0, Long.valueOf(value));
    }

    byte[] getFILE_DATA() {
        return (byte[]) get(1);
    }

    void setFILE_DATA(byte[] value) {
        set(1, value);
    }
}
