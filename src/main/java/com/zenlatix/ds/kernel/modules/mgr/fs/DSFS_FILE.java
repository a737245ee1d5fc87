/*
 * Wraps one row of a mount's file table with typed getters and setters. Each reads or writes one
 * value by its position in DSFS_FILE_TABLE's column order, from 0 for FILE_INODE to 13 for
 * LOCKED_TIME. The row's table name and metadata both come from the mount ID given to the
 * constructor.
 */
package com.zenlatix.ds.kernel.modules.mgr.fs;

import com.zenlatix.ds.kernel.share.db.DBObject;

/**
 * A row of DSFS_FILE.
 */
class DSFS_FILE extends DBObject {

    private static final long serialVersionUID = 1L;

    DSFS_FILE(String mountID) {
        super(DSFS_FILE_TABLE.getName(mountID), new DSFS_FILE_TABLE(mountID));
    }

    /**
     * These indexes must match the column array in DSFS_FILE_TABLE's constructor; reordering that
     * array without changing them would read and write the wrong columns.
     */
    long getFILE_INODE() {
        return getLong(0);
    }

    void setFILE_INODE(long value) {
        set(0, Long.valueOf(value));
    }

    long getDIR_INODE() {
        // Holds the i-node of the directory the file sits in, which ties this row to its
        // directory's own row by that directory's FILE_INODE.
        return getLong(1);
    }

    void setDIR_INODE(long value) {
        set(1, Long.valueOf(value));
    }

    String getFILE_NAME() {
        return getString(2);
    }

    void setFILE_NAME(String value) {
        set(2, value);
    }

    int getFILE_TYPE() {
        return getInt(3);
    }

    void setFILE_TYPE(int value) {
        set(3, Integer.valueOf(value));
    }

    int getFILE_MODE() {
        return getInt(4);
    }

    void setFILE_MODE(int value) {
        set(4, Integer.valueOf(value));
    }

    long getFILE_SIZE() {
        return getLong(5);
    }

    void setFILE_SIZE(long value) {
        set(5, Long.valueOf(value));
    }

    String getOWNER_ID() {
        return getString(6);
    }

    void setOWNER_ID(String value) {
        set(6, value);
    }

    String getGROUP_ID() {
        return getString(7);
    }

    void setGROUP_ID(String value) {
        set(7, value);
    }

    String getCREATOR_ID() {
        return getString(8);
    }

    void setCREATOR_ID(String value) {
        set(8, value);
    }

    long getCREATED_TIME() {
        // Stored in a BIGINT column as a long.
        return getLong(9);
    }

    void setCREATED_TIME(long value) {
        set(9, Long.valueOf(value));
    }

    String getMODIFIER_ID() {
        return getString(10);
    }

    void setMODIFIER_ID(String value) {
        set(10, value);
    }

    long getMODIFIED_TIME() {
        return getLong(11);
    }

    void setMODIFIED_TIME(long value) {
        set(11, Long.valueOf(value));
    }

    String getLOCKOWNER_ID() {
        return getString(12);
    }

    void setLOCKOWNER_ID(String value) {
        set(12, value);
    }

    long getLOCKED_TIME() {
        return getLong(13);
    }

    void setLOCKED_TIME(long value) {
        set(13, Long.valueOf(value));
    }
}
