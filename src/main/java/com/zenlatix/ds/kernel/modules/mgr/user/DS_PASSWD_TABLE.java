/*
 * Describes DS_PASSWD, which holds one row per USER_ID, the key, with a password string of up to
 * 256 characters.
 */
package com.zenlatix.ds.kernel.modules.mgr.user;

import com.zenlatix.ds.kernel.share.db.DBColumnType;
import com.zenlatix.ds.kernel.share.db.DBTableColumn;
import com.zenlatix.ds.kernel.share.db.DBTableMetaData;

/**
 * Table DS_PASSWD: user IDs with their password digests.
 */
class DS_PASSWD_TABLE extends DBTableMetaData {

    private static final long serialVersionUID = 1L;

    static final String NAME = "DS_PASSWD";
    static final DBTableColumn USER_ID = new DBTableColumn("USER_ID", DBColumnType.VARCHAR, 64, true);
    static final DBTableColumn USER_PASSWORD = new DBTableColumn("USER_PASSWORD", DBColumnType.VARCHAR, 256, true);

    DS_PASSWD_TABLE() {
        // The column order fixes indexes 0 and 1 for DS_PASSWD.
        super(NAME, new DBTableColumn[] { USER_ID, USER_PASSWORD },
                new DBTableColumn[] { USER_ID });
    }
}
