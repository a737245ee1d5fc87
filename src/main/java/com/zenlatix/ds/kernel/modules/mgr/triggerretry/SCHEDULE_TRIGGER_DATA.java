/*
 * Typed access to one SCHEDULE_TRIGGER_DATA row, mapping TASK_ID to column index 0 and
 * EXECUTION_REQUEST_DATE to index 1.
 */
package com.zenlatix.ds.kernel.modules.mgr.triggerretry;

import com.zenlatix.ds.kernel.share.db.DBObject;

/**
 * A row of SCHEDULE_TRIGGER_DATA.
 */
class SCHEDULE_TRIGGER_DATA extends DBObject {

    private static final long serialVersionUID = 1L;

    /**
     * One metadata instance is shared by every row object of this class.
     */
    private static final SCHEDULE_TRIGGER_DATA_TABLE TABLE = new SCHEDULE_TRIGGER_DATA_TABLE();

    SCHEDULE_TRIGGER_DATA() {
        super(SCHEDULE_TRIGGER_DATA_TABLE.TABLE_NAME, TABLE);
    }

    String getTASK_ID() {
        return getString(0);
    }

    void setTASK_ID(String value) {
        set(0, value);
    }

    long getEXECUTION_REQUEST_DATE() {
        return getLong(1);
    }

    /**
     * The value is boxed before it is stored and is read back with getLong at the same index.
     */
    void setEXECUTION_REQUEST_DATE(long value) {
        set(1, Long.valueOf(value));
    }
}
