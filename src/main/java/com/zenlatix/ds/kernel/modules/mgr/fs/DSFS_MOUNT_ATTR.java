/*
 * Holds one row of DSFS_MOUNT_ATTR, one attribute key and value of a mount; each column is read
 * and written by position against one shared table description.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.kernel.share.db.DBObject;

/**
 * A row of DSFS_MOUNT_ATTR.
 */
class DSFS_MOUNT_ATTR extends DBObject {

    private static final long serialVersionUID = 1L;

    private static final DSFS_MOUNT_ATTR_TABLE TABLE = new DSFS_MOUNT_ATTR_TABLE();

    DSFS_MOUNT_ATTR() {
        super(DSFS_MOUNT_ATTR_TABLE.NAME, TABLE);
    }

    /**
     * Indices 0 to 3 match the column order of DSFS_MOUNT_ATTR_TABLE: MOUNT_ID, ATTR_KEY,
     * ATTR_VALUE, ATTR_MODIFIER.
     */
    String getMOUNT_ID() {
        return getString(0);
    }

    void setMOUNT_ID(String value) {
        set(0, value);
    }

    String getATTR_KEY() {
        return getString(1);
    }

    void setATTR_KEY(String value) {
        set(1, value);
    }

    String getATTR_VALUE() {
        return getString(2);
    }

    void setATTR_VALUE(String value) {
        set(2, value);
    }

    int getATTR_MODIFIER() {
        return getInt(3);
    }

    void setATTR_MODIFIER(int value) {
        set(3, Integer.valueOf(value));
    }
}
