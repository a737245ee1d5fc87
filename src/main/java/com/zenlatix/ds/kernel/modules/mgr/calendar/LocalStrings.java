/*
 * List-based resource bundle giving the English text for each LocalKeys key; its {0} placeholder
 * takes the single argument logged with the key, such as the directory path or a calendar name.
 */
package com.zenlatix.ds.kernel.modules.mgr.calendar;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle implements LocalKeys, Serializable {

    public static final String[][] values = {
        { CALENDAR_DIR_NOT_FOUND.key,
            "Calendar directory[{0}] was not found. New directory will be created." },
        { CALENDAR_FILE_LOAD_START.key, "Loading calendar[{0}]..." },
        { CALENDAR_FILE_LOAD_FAILED.key, "Calendar[{0}] load failed." },
        { CALENDAR_FILE_LOAD_SUCCEEDED.key, "Calendar[{0}] load succeeded." },
    };

    public Object[][] getContents() {
        return values;
    }
}
