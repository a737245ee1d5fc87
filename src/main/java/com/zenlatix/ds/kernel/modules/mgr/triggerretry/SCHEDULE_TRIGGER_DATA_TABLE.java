/*
 * Describes the SCHEDULE_TRIGGER_DATA table: a VARCHAR(256) TASK_ID and a BIGINT
 * EXECUTION_REQUEST_DATE.
 */
package com.zenlatix.ds.kernel.modules.mgr.triggerretry;

import com.zenlatix.ds.kernel.share.db.DBColumnType;
import com.zenlatix.ds.kernel.share.db.DBTableColumn;
import com.zenlatix.ds.kernel.share.db.DBTableMetaData;

/**
 * Table SCHEDULE_TRIGGER_DATA: next execution date of each schedule trigger task.
 */
class SCHEDULE_TRIGGER_DATA_TABLE extends DBTableMetaData {

    private static final long serialVersionUID = 1L;

    static final String TABLE_NAME = "SCHEDULE_TRIGGER_DATA";
    static final DBTableColumn TASK_ID = new DBTableColumn("TASK_ID", DBColumnType.VARCHAR, 256, true);
    static final DBTableColumn EXECUTION_REQUEST_DATE = new DBTableColumn("EXECUTION_REQUEST_DATE", DBColumnType.BIGINT, 0, false);

    SCHEDULE_TRIGGER_DATA_TABLE() {
        // The order of the first array fixes the indexes 0 and 1 used by SCHEDULE_TRIGGER_DATA, so
        // reordering it swaps what the getters read; the second array names TASK_ID alone as the
        // key, so a task has at most one row.
        super(TABLE_NAME, new DBTableColumn[] { TASK_ID, EXECUTION_REQUEST_DATE },
                new DBTableColumn[] { TASK_ID });
    }
}
