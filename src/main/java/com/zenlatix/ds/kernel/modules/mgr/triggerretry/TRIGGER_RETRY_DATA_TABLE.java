/*
 * Defines the nine columns of TRIGGER_RETRY_DATA and its single key column, ID. The order of the
 * first array fixes the indexes 0 to 8 that TRIGGER_RETRY_DATA reads and writes, so inserting or
 * moving a column here shifts every accessor after it. TASK_ID is not part of the key, so one task
 * can have several retry rows.
 */
package com.zenlatix.ds.kernel.modules.mgr.triggerretry;

import com.zenlatix.ds.kernel.share.db.DBColumnType;
import com.zenlatix.ds.kernel.share.db.DBTableColumn;
import com.zenlatix.ds.kernel.share.db.DBTableMetaData;

/**
 * Table TRIGGER_RETRY_DATA: failed or interrupted trigger runs kept for a retry.
 */
class TRIGGER_RETRY_DATA_TABLE extends DBTableMetaData {

    private static final long serialVersionUID = 1L;

    static final String TABLE_NAME = "TRIGGER_RETRY_DATA";
    /**
     * ID is VARCHAR(64), while TASK_ID allows 256 characters, the same as TASK_ID in
     * SCHEDULE_TRIGGER_DATA.
     */
    static final DBTableColumn ID = new DBTableColumn("ID", DBColumnType.VARCHAR, 64, true);
    static final DBTableColumn TASK_ID = new DBTableColumn("TASK_ID", DBColumnType.VARCHAR, 256, true);
    /**
     * Every non-VARCHAR column here, BIGINT or INTEGER, is given a length of 0.
     */
    static final DBTableColumn EXECUTION_REQUEST_DATE = new DBTableColumn("EXECUTION_REQUEST_DATE", DBColumnType.BIGINT, 0, false);
    static final DBTableColumn SAVE_REASON = new DBTableColumn("SAVE_REASON", DBColumnType.INTEGER, 0, false);
    static final DBTableColumn EXIT_STATUS = new DBTableColumn("EXIT_STATUS", DBColumnType.VARCHAR, 64, false);
    static final DBTableColumn EXECUTION_ID = new DBTableColumn("EXECUTION_ID", DBColumnType.VARCHAR, 64, false);
    static final DBTableColumn RETRY_DATE = new DBTableColumn("RETRY_DATE", DBColumnType.BIGINT, 0, false);
    static final DBTableColumn RETRY_STATUS = new DBTableColumn("RETRY_STATUS", DBColumnType.INTEGER, 0, false);
    static final DBTableColumn UNREAD = new DBTableColumn("UNREAD", DBColumnType.INTEGER, 0, false);

    TRIGGER_RETRY_DATA_TABLE() {
        super(TABLE_NAME, new DBTableColumn[] { ID, TASK_ID, EXECUTION_REQUEST_DATE, SAVE_REASON, EXIT_STATUS, EXECUTION_ID, RETRY_DATE, RETRY_STATUS, UNREAD },
                new DBTableColumn[] { ID });
    }
}
