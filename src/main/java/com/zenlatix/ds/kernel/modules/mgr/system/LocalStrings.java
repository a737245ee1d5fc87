package com.zenlatix.ds.kernel.modules.mgr.system;

import java.io.Serializable;
import java.util.ListResourceBundle;

/**
 * Bundle of English messages, one row per LocalKeys key, pairing the key string with its text.
 */
public class LocalStrings extends ListResourceBundle implements LocalKeys,
        Serializable {
    /**
     * The data of this resource bundle.
     */
    public static final String[][] values = { { OPERATION_DELETE_TMP_DIR.key,
            "Delete the tmp directory." } };

    /**
     * Returns the data of this resource bundle.
     */
    public Object[][] getContents() {
        return values;
    }
}
