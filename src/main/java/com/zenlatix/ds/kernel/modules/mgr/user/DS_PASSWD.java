/*
 * Typed access to one DS_PASSWD row: the user ID at index 0 and the stored password string at
 * index 1.
 */
package com.zenlatix.ds.kernel.modules.mgr.user;

import com.zenlatix.ds.kernel.share.db.DBObject;

/**
 * A row of DS_PASSWD.
 */
class DS_PASSWD extends DBObject {

    private static final long serialVersionUID = 1L;

    private static final DS_PASSWD_TABLE TABLE = new DS_PASSWD_TABLE();

    DS_PASSWD() {
        super(DS_PASSWD_TABLE.NAME, TABLE);
    }

    String getUSER_ID() {
        return getString(0);
    }

    void setUSER_ID(String value) {
        set(0, value);
    }

    String getUSER_PASSWORD() {
        return getString(1);
    }

    /**
     * Stores the string unchanged; no hashing is done in this class.
     */
    void setUSER_PASSWORD(String value) {
        set(1, value);
    }
}
