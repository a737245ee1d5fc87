/*
 * Holds one row of the DSFS_MOUNT table, bound to one shared DSFS_MOUNT_TABLE description; each
 * getter and setter reads or writes a column by its position.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.kernel.share.db.DBObject;

/**
 * A row of DSFS_MOUNT.
 */
class DSFS_MOUNT extends DBObject {

    private static final long serialVersionUID = 1L;

    private static final DSFS_MOUNT_TABLE TABLE = new DSFS_MOUNT_TABLE();

    DSFS_MOUNT() {
        super(DSFS_MOUNT_TABLE.NAME, TABLE);
    }

    /**
     * Indices 0 to 3 follow the column order given in DSFS_MOUNT_TABLE: MOUNT_ID, MOUNT_TYPE,
     * MOUNTED_TIME, UNMOUNTED_TIME.
     */
    String getMOUNT_ID() {
        return getString(0);
    }

    void setMOUNT_ID(String value) {
        set(0, value);
    }

    String getMOUNT_TYPE() {
        return getString(1);
    }

    void setMOUNT_TYPE(String value) {
        set(1, value);
    }

    long getMOUNTED_TIME() {
        return getLong(2);
    }

    void setMOUNTED_TIME(long value) {
        set(2, Long.valueOf(value));
    }

    long getUNMOUNTED_TIME() {
        return getLong(3);
    }

    void setUNMOUNTED_TIME(long value) {
        set(3, Long.valueOf(value));
    }
}
