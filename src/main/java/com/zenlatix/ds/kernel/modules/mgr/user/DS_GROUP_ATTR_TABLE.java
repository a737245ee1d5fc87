/*
 * Describes DS_GROUP_ATTR. The key is GROUP_ID with ATTR_KEY, so a group holds at most one value
 * per attribute key, unlike DS_USER_ATTR.
 */
package com.zenlatix.ds.kernel.modules.mgr.user;

import com.zenlatix.ds.kernel.share.db.DBColumnType;
import com.zenlatix.ds.kernel.share.db.DBTableColumn;
import com.zenlatix.ds.kernel.share.db.DBTableMetaData;

/**
 * Table DS_GROUP_ATTR: attributes of groups (role).
 */
class DS_GROUP_ATTR_TABLE extends DBTableMetaData {

    private static final long serialVersionUID = 1L;

    static final String NAME = "DS_GROUP_ATTR";
    static final DBTableColumn GROUP_ID = new DBTableColumn("GROUP_ID", DBColumnType.VARCHAR, 64, true);
    static final DBTableColumn ATTR_KEY = new DBTableColumn("ATTR_KEY", DBColumnType.VARCHAR, 64, true);
    static final DBTableColumn ATTR_VALUE = new DBTableColumn("ATTR_VALUE", DBColumnType.VARCHAR, 1024, true);

    DS_GROUP_ATTR_TABLE() {
        // The column order fixes the indexes 0 to 2 that DS_GROUP_ATTR uses, and reordering it
        // would mix up key and value.
        super(NAME, new DBTableColumn[] { GROUP_ID, ATTR_KEY, ATTR_VALUE },
                new DBTableColumn[] { GROUP_ID, ATTR_KEY });
    }
}
