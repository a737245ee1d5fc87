/*
 * Typed access to one TRIGGER_INPUT_DATA row, using index 0 for ID, 1 for NAME and 2 for the
 * binary value.
 */
package com.zenlatix.ds.kernel.modules.mgr.triggerretry;

import com.zenlatix.ds.kernel.share.db.DBObject;

/**
 * A row of TRIGGER_INPUT_DATA.
 */
class TRIGGER_INPUT_DATA extends DBObject {

    private static final long serialVersionUID = 1L;

    private static final TRIGGER_INPUT_DATA_TABLE TABLE = new TRIGGER_INPUT_DATA_TABLE();

    TRIGGER_INPUT_DATA() {
        super(TRIGGER_INPUT_DATA_TABLE.TABLE_NAME, TABLE);
    }

    String getID() {
        return getString(0);
    }

    void setID(String value) {
        set(0, value);
    }

    String getNAME() {
        return getString(1);
    }

    void setNAME(String value) {
        set(1, value);
    }

    byte[] getVALUE() {
        // The cast requires the stored value to be a byte array; a null value returns null.
        return (byte[]) get(2);
    }

    void setVALUE(byte[] value) {
        set(2, value);
    }
}
