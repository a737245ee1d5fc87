/*
 * Describes DS_USER_ATTR. ATTR_VALUE is part of the key along with USER_ID and ATTR_KEY, so one
 * user and key may have several rows, for example (u1, k, a) and (u1, k, b), each with its own
 * ATTR_MODIFIER.
 */
package com.zenlatix.ds.kernel.modules.mgr.user;

import com.zenlatix.ds.kernel.share.db.DBColumnType;
import com.zenlatix.ds.kernel.share.db.DBTableColumn;
import com.zenlatix.ds.kernel.share.db.DBTableMetaData;

/**
 * Table DS_USER_ATTR: attributes of users (description, umask, groups with modifier bits).
 */
class DS_USER_ATTR_TABLE extends DBTableMetaData {

    private static final long serialVersionUID = 1L;

    static final String NAME = "DS_USER_ATTR";
    static final DBTableColumn USER_ID = new DBTableColumn("USER_ID", DBColumnType.VARCHAR, 64, true);
    static final DBTableColumn ATTR_KEY = new DBTableColumn("ATTR_KEY", DBColumnType.VARCHAR, 64, true);
    static final DBTableColumn ATTR_VALUE = new DBTableColumn("ATTR_VALUE", DBColumnType.VARCHAR, 1024, true);
    static final DBTableColumn ATTR_MODIFIER = new DBTableColumn("ATTR_MODIFIER", DBColumnType.INTEGER, 0, false);

    DS_USER_ATTR_TABLE() {
        // The order of the first array gives the indexes 0 to 3 used by DS_USER_ATTR.
        // ATTR_MODIFIER is the only column outside the key, so changing a value means replacing
        // the row rather than updating it.
        super(NAME, new DBTableColumn[] { USER_ID, ATTR_KEY, ATTR_VALUE, ATTR_MODIFIER },
                new DBTableColumn[] { USER_ID, ATTR_KEY, ATTR_VALUE });
    }
}
