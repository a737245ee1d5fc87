/*
 * Typed access to one DS_GROUP_ATTR row, using indexes 0 to 2 for the group ID, attribute key and
 * attribute value.
 */
package com.zenlatix.ds.kernel.modules.mgr.user;

import com.zenlatix.ds.kernel.share.db.DBObject;

/**
 * A row of DS_GROUP_ATTR.
 */
class DS_GROUP_ATTR extends DBObject {

    private static final long serialVersionUID = 1L;

    private static final DS_GROUP_ATTR_TABLE TABLE = new DS_GROUP_ATTR_TABLE();

    DS_GROUP_ATTR() {
        super(DS_GROUP_ATTR_TABLE.NAME, TABLE);
    }

    String getGROUP_ID() {
        return getString(0);
    }

    void setGROUP_ID(String value) {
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
}
