/*
 * Typed accessors for one TRIGGER_RETRY_DATA row. Each getter and setter pair addresses a fixed
 * column index, from 0 for ID to 8 for UNREAD, matching the column order in
 * TRIGGER_RETRY_DATA_TABLE. Long and int values are boxed before set and read back with getLong or
 * getInt, so a getter and its setter must use the same index and type.
 */
package com.zenlatix.ds.kernel.modules.mgr.triggerretry;

import com.zenlatix.ds.kernel.share.db.DBObject;

/**
 * A row of TRIGGER_RETRY_DATA.
 */
class TRIGGER_RETRY_DATA extends DBObject {

    private static final long serialVersionUID = 1L;

    /**
     * One metadata instance is shared by every row object of this class.
     */
    private static final TRIGGER_RETRY_DATA_TABLE TABLE = new TRIGGER_RETRY_DATA_TABLE();

    TRIGGER_RETRY_DATA() {
        super(TRIGGER_RETRY_DATA_TABLE.TABLE_NAME, TABLE);
    }

    String getID() {
        return getString(0);
    }

    void setID(String value) {
        set(0, value);
    }

    String getTASK_ID() {
        return getString(1);
    }

    void setTASK_ID(String value) {
        set(1, value);
    }

    long getEXECUTION_REQUEST_DATE() {
        return getLong(2);
    }

    void setEXECUTION_REQUEST_DATE(long value) {
        set(2, Long.valueOf(value));
    }

    /**
     * SAVE_REASON, RETRY_STATUS and UNREAD are plain ints, and no range is checked here.
     */
    int getSAVE_REASON() {
        return getInt(3);
    }

    void setSAVE_REASON(int value) {
        set(3, Integer.valueOf(value));
    }

    String getEXIT_STATUS() {
        return getString(4);
    }

    void setEXIT_STATUS(String value) {
        set(4, value);
    }

    /**
     * EXIT_STATUS and EXECUTION_ID are VARCHAR(64) columns, but the setters do not check length.
     */
    String getEXECUTION_ID() {
        return getString(5);
    }

    void setEXECUTION_ID(String value) {
        set(5, value);
    }

    /**
     * RETRY_DATE sits at index 6 and is a BIGINT, like EXECUTION_REQUEST_DATE at index 2.
     */
    long getRETRY_DATE() {
        return getLong(6);
    }

    void setRETRY_DATE(long value) {
        set(6, Long.valueOf(value));
    }

    int getRETRY_STATUS() {
        return getInt(7);
    }

    void setRETRY_STATUS(int value) {
        set(7, Integer.valueOf(value));
    }

    int getUNREAD() {
        return getInt(8);
    }

    void setUNREAD(int value) {
        set(8, Integer.valueOf(value));
    }
}
