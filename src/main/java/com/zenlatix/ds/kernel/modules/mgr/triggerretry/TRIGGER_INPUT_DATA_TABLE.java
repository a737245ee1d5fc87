/*
 * Describes TRIGGER_INPUT_DATA, in which a VARCHAR(64) ID and a VARCHAR(256) NAME together form
 * the key for a LONGVARBINARY value.
 */
package com.zenlatix.ds.kernel.modules.mgr.triggerretry;

import com.zenlatix.ds.kernel.share.db.DBColumnType;
import com.zenlatix.ds.kernel.share.db.DBTableColumn;
import com.zenlatix.ds.kernel.share.db.DBTableMetaData;

/**
 * Table TRIGGER_INPUT_DATA: input values of a retry record, one row per name.
 */
class TRIGGER_INPUT_DATA_TABLE extends DBTableMetaData {

    private static final long serialVersionUID = 1L;

    static final String TABLE_NAME = "TRIGGER_INPUT_DATA";
    static final DBTableColumn ID = new DBTableColumn("ID", DBColumnType.VARCHAR, 64, true);
    static final DBTableColumn NAME = new DBTableColumn("NAME", DBColumnType.VARCHAR, 256, true);
    /**
     * The Java field is VALUE, but the column in the table is named INPUT_VALUE.
     */
    static final DBTableColumn VALUE = new DBTableColumn("INPUT_VALUE", DBColumnType.LONGVARBINARY, 0, false);

    TRIGGER_INPUT_DATA_TABLE() {
        // The column order gives the indexes 0 to 2 that TRIGGER_INPUT_DATA uses. The two-column
        // key allows one ID to carry several names, for example (r1, a) and (r1, b), but each name
        // at most once.
        super(TABLE_NAME, new DBTableColumn[] { ID, NAME, VALUE },
                new DBTableColumn[] { ID, NAME });
    }
}
