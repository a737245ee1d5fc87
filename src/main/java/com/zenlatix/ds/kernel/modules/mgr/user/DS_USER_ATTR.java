/*
 * Typed access to one DS_USER_ATTR row: the user ID, attribute key and value at indexes 0 to 2,
 * and an int modifier at index 3.
 */
package com.zenlatix.ds.kernel.modules.mgr.user;

import com.zenlatix.ds.kernel.share.db.DBObject;

/**
 * A row of DS_USER_ATTR.
 */
class DS_USER_ATTR extends DBObject {

    private static final long serialVersionUID = 1L;

    /**
     * One metadata instance is shared by every user attribute row.
     */
    private static final DS_USER_ATTR_TABLE TABLE = new DS_USER_ATTR_TABLE();

    DS_USER_ATTR() {
        super(DS_USER_ATTR_TABLE.NAME, TABLE);
    }

    String getUSER_ID() {
        return getString(0);
    }

    void setUSER_ID(String value) {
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

    /**
     * The int is boxed before it is stored; getInt at index 3 reads it back.
     */
    void setATTR_MODIFIER(int value) {
        set(3, Integer.valueOf(value));
    }
}
