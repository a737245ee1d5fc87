/*
 * Wraps one row of a mount's local file table, read and written by column position: 0 path, 1
 * mode, 2 owner ID, 3 group ID. The table name and metadata come from DSFS_LOCAL_FILE_TABLE for
 * the given mount ID.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.kernel.share.db.DBObject;

/**
 * A row of DSFS_LOCAL_FILE.
 */
class DSFS_LOCAL_FILE extends DBObject {

    private static final long serialVersionUID = 1L;

    DSFS_LOCAL_FILE(String mountID) {
        super(DSFS_LOCAL_FILE_TABLE.getName(mountID), new DSFS_LOCAL_FILE_TABLE(mountID));
    }

    String getFILE_PATH() {
        return getString(0);
    }

    void setFILE_PATH(String value) {
        set(0, value);
    }

    int getFILE_MODE() {
        return getInt(1);
    }

    void setFILE_MODE(int value) {
        set(1, Integer.valueOf(value));
    }

    String getOWNER_ID() {
        return getString(2);
    }

    void setOWNER_ID(String value) {
        set(2, value);
    }

    String getGROUP_ID() {
        return getString(3);
    }

    void setGROUP_ID(String value) {
        set(3, value);
    }
}
