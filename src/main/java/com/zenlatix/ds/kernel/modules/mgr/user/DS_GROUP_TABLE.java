/*
 * Describes DS_GROUP, keyed by a VARCHAR(64) GROUP_ID, with a description of up to 1024 characters
 * and two BIGINT values.
 */
package com.zenlatix.ds.kernel.modules.mgr.user;

import com.zenlatix.ds.kernel.share.db.DBColumnType;
import com.zenlatix.ds.kernel.share.db.DBTableColumn;
import com.zenlatix.ds.kernel.share.db.DBTableMetaData;

/**
 * Table DS_GROUP: groups.
 */
class DS_GROUP_TABLE extends DBTableMetaData {

    private static final long serialVersionUID = 1L;

    static final String NAME = "DS_GROUP";
    static final DBTableColumn GROUP_ID = new DBTableColumn("GROUP_ID", DBColumnType.VARCHAR, 64, true);
    static final DBTableColumn GROUP_DESCRIPTION = new DBTableColumn("GROUP_DESCRIPTION", DBColumnType.VARCHAR, 1024, false);
    static final DBTableColumn CREATED = new DBTableColumn("CREATED", DBColumnType.BIGINT, 0, false);
    static final DBTableColumn MODIFIED = new DBTableColumn("MODIFIED", DBColumnType.BIGINT, 0, false);

    DS_GROUP_TABLE() {
        // The first array's order gives the indexes 0 to 3 used by DS_GROUP; GROUP_ID alone is the
        // key, so group IDs are unique.
        super(NAME, new DBTableColumn[] { GROUP_ID, GROUP_DESCRIPTION, CREATED, MODIFIED },
                new DBTableColumn[] { GROUP_ID });
    }
}
