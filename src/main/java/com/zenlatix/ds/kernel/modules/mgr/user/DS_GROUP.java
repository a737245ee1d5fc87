/*
 * Typed access to one DS_GROUP row: the group ID and description at indexes 0 and 1, and the
 * CREATED and MODIFIED values at indexes 2 and 3.
 */
package com.zenlatix.ds.kernel.modules.mgr.user;

import com.zenlatix.ds.kernel.share.db.DBObject;

/**
 * A row of DS_GROUP.
 */
class DS_GROUP extends DBObject {

    private static final long serialVersionUID = 1L;

    /**
     * One metadata instance is shared by every group row.
     */
    private static final DS_GROUP_TABLE TABLE = new DS_GROUP_TABLE();

    DS_GROUP() {
        super(DS_GROUP_TABLE.NAME, TABLE);
    }

    String getGROUP_ID() {
        return getString(0);
    }

    void setGROUP_ID(String value) {
        set(0, value);
    }

    String getGROUP_DESCRIPTION() {
        return getString(1);
    }

    void setGROUP_DESCRIPTION(String value) {
        set(1, value);
    }

    long getCREATED() {
        return getLong(2);
    }

    /**
     * Long values are boxed before they are stored and are read back with getLong at the same
     * index.
     */
    void setCREATED(long value) {
        set(2, Long.valueOf(value));
    }

    long getMODIFIED() {
        return getLong(3);
    }

    void setMODIFIED(long value) {
        set(3, Long.valueOf(value));
    }
}
