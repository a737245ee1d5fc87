/*
 * Resource bundle that supplies the English text for LocalKeys entries. The {0} placeholder is
 * filled with the file when the message is formatted.
 */
package com.zenlatix.ds.kernel.modules.mgr.logging;

import java.io.Serializable;
import java.util.ListResourceBundle;

public class LocalStrings extends ListResourceBundle implements LocalKeys,
        Serializable {
    public static final String values[][] = {

        { ENV_FILE_NOT_FOUND.key, "Environment variable file[{0}] was not found. New file will be created." },

    };

    public Object[][] getContents() {
        return values;
    }

}
